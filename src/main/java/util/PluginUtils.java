/*
 * Invokes a task and turns anything it throws, errors included, into a rejection of the call.
 */
package util;

import calls.CallRef;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

import ssh.SshException;

/** Runs a DorvavoSsh task and turns its failure into the call's rejection. */
public final class PluginUtils {
    public static void runTask(CallRef call, Function0 task) {
        try {
            task.invoke();
        } catch (Throwable e) {
            if (e instanceof SshException) {
                // An SshException rejects with its own kind as the code.
                call.reject(e.getMessage(), ((SshException) e).kind);
            } else {
                String message = e.getMessage();
                // A null message falls back to toString, so the rejection text is never null.
                call.reject(message != null ? message : e.toString(), "ERROR");
            }
        }
    }

    public static JSONObject successObject() throws JSONException {
        return new JSONObject().put("ok", true);
    }
}

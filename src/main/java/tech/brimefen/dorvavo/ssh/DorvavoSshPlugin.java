/*
 * Exposes SSH sessions, commands, terminals and stored secrets to JavaScript as a Capacitor plugin
 * named DorvavoSsh. Each public plugin method passes its own name to forward, which reads and
 * checks the call's arguments. forward rejects bad arguments with code BAD_REQUEST; otherwise it
 * hands the SshManager built in load a task that also receives the call wrapped in a CallRef.
 * Events go the other way through emitEvent to notifyListeners. load must run before any method
 * call, and handleOnDestroy closes pending connects, disconnects each known host id and shuts down
 * the manager's executors.
 */
package tech.brimefen.dorvavo.ssh;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import auth.SshCredentials;

import calls.CallRef;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import common.MethodTask;

import java.util.List;
import java.util.Set;

import json.JsonArgs;

import org.json.JSONException;
import org.json.JSONObject;

import ssh.PluginCompanion;
import ssh.SessionPool;
import ssh.SocketProxy;
import ssh.SshManager;
import ssh.SshPluginBridge;
import ssh.HostKeyFetchTask;
import ssh.PtyResizeTask;
import ssh.PluginActionTask;
import ssh.ConnectTask;
import ssh.ExecCommand;
import ssh.OpenStream;
import ssh.OpenPty;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Capacitor plugin {@code DorvavoSsh}.
 *
 * <p>Each {@link PluginMethod} forwards into {@link SshManager}, which does the
 * work. Events from the transport are passed on to {@code notifyListeners}.
 */
@CapacitorPlugin(name = "DorvavoSsh")
public final class DorvavoSshPlugin extends Plugin {

    @Deprecated
    public static final String TAG = "DorvavoSsh";
    private static final PluginCompanion companion = new PluginCompanion();

    /**
     * Set only in load and read by forward and handleOnDestroy; it stays null until load runs, and
     * forward assumes load has already run.
     */
    private SshManager methods;

    @Override
    public void load() {
        Context context = getContext();
        SshPluginBridge dispatcher = new SshPluginBridge(this);
        methods = new SshManager(context, dispatcher);
        Log.i(TAG, "ready");
    }

    /** Passes an event from the transport on to the JavaScript listeners. */
    public static Unit emitEvent(DorvavoSshPlugin plugin, String event, JSONObject data) throws JSONException {
        // Always returns Unit.INSTANCE; a JSONException from converting data reaches the
        // caller.
        return notifyEvent(plugin, event, data);
    }

    /**
     * Converts data to a JSObject, the type notifyListeners takes, before firing the event.
     */
    private static Unit notifyEvent(DorvavoSshPlugin plugin, String event, JSONObject data) throws JSONException {
        plugin.notifyListeners(event, JSObject.fromJSONObject(data));
        return Unit.INSTANCE;
    }

    @Override
    public void handleOnDestroy() {
        // Read once into a local so the null check and every use below see the same manager; a
        // plugin whose load never ran has nothing to release.
        SshManager m = methods;
        if (m != null) {
            SessionPool pool = m.sessionRegistry;
            // Closes every pending connect, including any stored under an id that is not in hosts.
            for (SocketProxy proxy : pool.pendingConnects.values()) {
                proxy.close();
            }
            // A live keySet view could throw or skip entries if disconnect removes hosts while the
            // loop runs.
            Set<String> ids = pool.hosts.keySet();
            // Iterate over a copy of the session ids.
            List<String> snapshot = CollectionsKt.toList(ids);
            for (String id : snapshot) {
                // A proxy closed in the first loop is closed again here if it is still stored
                // under this id, before disconnect runs.
                SocketProxy proxy = pool.pendingConnects.get(id);
                if (proxy != null) {
                    proxy.close();
                }
                pool.disconnect(id);
            }
            // Stops the session pool's executor and timer and then the manager's own pool, only
            // after every disconnect above has been issued.
            pool.executor.shutdown();
            pool.timer.shutdown();
            m.pool.shutdown();
        }
    }

    /**
     * Checks the arguments of one Capacitor call and hands the work for
     * {@code method} to {@link SshManager}.
     */
    private void forward(String method, PluginCall call) {
        // Every branch either rejects through reply and breaks, or passes one task to m, so each
        // call is either settled or handed on once here.
        SshManager m = methods;
        JSObject q = call.getData();
        CallRef reply = new CallRef(call);
        switch (method) {
            case "connect": {
                String id = JsonArgs.getString("id", q);
                String host = JsonArgs.getString("host", q);
                // id and host are the only required fields; all credential fields may be null and
                // are passed on as given.
                if (id == null || host == null) {
                    reply.reject("id and host are required", "BAD_REQUEST");
                    break;
                }
                SshCredentials cred = new SshCredentials();
                cred.username = JsonArgs.getString("username", q);
                cred.password = JsonArgs.getString("password", q);
                cred.privateKey = JsonArgs.getString("privateKey", q);
                cred.passphrase = JsonArgs.getString("passphrase", q);
                // The key fields start as null, so one that is absent stays null; a failed decode
                // of either field rejects the whole call.
                cred.ed25519Seed = null;
                cred.ed25519Public = null;
                try {
                    String seed = JsonArgs.getString("ed25519Seed", q);
                    // Base64.DEFAULT accepts line breaks and padding; malformed input throws
                    // IllegalArgumentException, caught below.
                    cred.ed25519Seed = seed != null ? Base64.decode(seed, Base64.DEFAULT) : null;
                    String pub = JsonArgs.getString("ed25519Public", q);
                    cred.ed25519Public = pub != null ? Base64.decode(pub, Base64.DEFAULT) : null;
                } catch (IllegalArgumentException ex) {
                    reply.reject("ed25519Seed/ed25519Public must be base64", "BAD_REQUEST");
                    break;
                }
                // Port falls back to 22 when absent; hostKey reaches the task as knownHosts and
                // may be null.
                int port = JsonArgs.getInt(q, "port", 22);
                String knownHosts = JsonArgs.getString("hostKey", q);
                m.runAsync(reply, new ConnectTask(m, id, host, port, knownHosts, cred, reply));
                break;
            }
            case "disconnect": {
                String id = JsonArgs.getString("id", q);
                if (id == null) {
                    reply.reject("id is required", "BAD_REQUEST");
                    break;
                }
                // disconnect, streamKill, ptyKill and deleteSecret share PluginActionTask and
                // differ only in the key they pass and the integer given last.
                m.runAsync(reply, new PluginActionTask(m, id, reply, 3));
                break;
            }
            case "probe": {
                String host = JsonArgs.getString("host", q);
                if (host == null) {
                    reply.reject("host is required", "BAD_REQUEST");
                    break;
                }
                // probe needs no session id, only host and a port that defaults to 22.
                m.runAsync(reply, new HostKeyFetchTask(m, host, JsonArgs.getInt(q, "port", 22), reply));
                break;
            }
            case "exec": {
                String id = JsonArgs.getString("id", q);
                String command = JsonArgs.getString("command", q);
                if (id == null || command == null) {
                    reply.reject("id and command are required", "BAD_REQUEST");
                    break;
                }
                byte[] stdin;
                try {
                    String stdinB64 = JsonArgs.getString("stdin", q);
                    stdin = stdinB64 != null ? Base64.decode(stdinB64, Base64.DEFAULT) : null;
                } catch (IllegalArgumentException ex) {
                    reply.reject("stdin must be base64", "BAD_REQUEST");
                    break;
                }
                // timeoutMs counts only as a JSON number: 1500.9 becomes 1500 through longValue,
                // while the string "1500" or a missing value gives the 20000 default.
                Object rawTimeout = q.opt("timeoutMs");
                Number n = rawTimeout instanceof Number ? (Number) rawTimeout : null;
                long timeoutMs = n != null ? n.longValue() : 20000;
                m.runAsync(reply, new ExecCommand(m, id, command, stdin, timeoutMs, reply));
                break;
            }
            case "stream": {
                String id = JsonArgs.getString("id", q);
                String streamId = JsonArgs.getString("streamId", q);
                String command = JsonArgs.getString("command", q);
                if (id == null || streamId == null || command == null) {
                    reply.reject("id, streamId and command are required", "BAD_REQUEST");
                    break;
                }
                Object rawKeep = q.opt("keepStdin");
                // keepStdin counts only as a real boolean; the string "true" or a missing value
                // gives false.
                Boolean b = rawKeep instanceof Boolean ? (Boolean) rawKeep : null;
                boolean keepStdin = b != null ? b.booleanValue() : false;
                m.runAsync(reply, new OpenStream(m, id, streamId, command, keepStdin, reply));
                break;
            }
            case "streamKill": {
                String streamId = JsonArgs.getString("streamId", q);
                if (streamId == null) {
                    reply.reject("streamId is required", "BAD_REQUEST");
                    break;
                }
                m.runAsync(reply, new PluginActionTask(m, streamId, reply, 4));
                break;
            }
            case "pty": {
                String id = JsonArgs.getString("id", q);
                String ptyId = JsonArgs.getString("ptyId", q);
                if (id == null || ptyId == null) {
                    reply.reject("id and ptyId are required", "BAD_REQUEST");
                    break;
                }
                // command is optional here and may reach OpenPty as null; cols and rows default to
                // 80 and 24.
                m.runAsync(
                        reply,
                        new OpenPty(
                                m,
                                id,
                                ptyId,
                                JsonArgs.getString("command", q),
                                JsonArgs.getInt(q, "cols", 80),
                                JsonArgs.getInt(q, "rows", 24),
                                reply));
                break;
            }
            case "ptyWrite": {
                String ptyId = JsonArgs.getString("ptyId", q);
                String dataB64 = JsonArgs.getString("data", q);
                if (ptyId == null || dataB64 == null) {
                    reply.reject("ptyId and data are required", "BAD_REQUEST");
                    break;
                }
                // As stdin in exec, data is Base64-decoded before it reaches the terminal.
                byte[] bytes;
                try {
                    bytes = Base64.decode(dataB64, Base64.DEFAULT);
                } catch (IllegalArgumentException ex) {
                    reply.reject("data must be base64", "BAD_REQUEST");
                    break;
                }
                // Unlike most methods, ptyWrite and ptyResize go through runSerialized, keyed by
                // ptyId, instead of runAsync.
                m.runSerialized(ptyId, reply, new MethodTask(m, ptyId, bytes, reply, 2));
                break;
            }
            case "ptyResize": {
                String ptyId = JsonArgs.getString("ptyId", q);
                if (ptyId == null) {
                    reply.reject("ptyId is required", "BAD_REQUEST");
                    break;
                }
                int cols = JsonArgs.getInt(q, "cols", 80);
                int rows = JsonArgs.getInt(q, "rows", 24);
                // Uses the same ptyId key as ptyWrite, so writes and resizes for one terminal are
                // submitted under one key.
                m.runSerialized(ptyId, reply, new PtyResizeTask(m, ptyId, cols, rows, reply));
                break;
            }
            case "ptyKill": {
                String ptyId = JsonArgs.getString("ptyId", q);
                if (ptyId == null) {
                    reply.reject("ptyId is required", "BAD_REQUEST");
                    break;
                }
                m.runAsync(reply, new PluginActionTask(m, ptyId, reply, 0));
                break;
            }
            case "setSecret": {
                String key = JsonArgs.getString("key", q);
                String value = JsonArgs.getString("value", q);
                if (key == null || value == null) {
                    reply.reject("key and value are required", "BAD_REQUEST");
                    break;
                }
                // The value is passed as given and is not Base64-decoded, unlike exec stdin and
                // ptyWrite data.
                m.runAsync(reply, new MethodTask(m, key, value, reply, 3));
                break;
            }
            case "getSecret": {
                String key = JsonArgs.getString("key", q);
                if (key == null) {
                    reply.reject("key is required", "BAD_REQUEST");
                    break;
                }
                // getSecret uses another PluginActionTask constructor, with reply first and no
                // integer.
                m.runAsync(reply, new PluginActionTask(reply, m, key));
                break;
            }
            case "deleteSecret": {
                String key = JsonArgs.getString("key", q);
                if (key == null) {
                    reply.reject("key is required", "BAD_REQUEST");
                    break;
                }
                m.runAsync(reply, new PluginActionTask(m, key, reply, 2));
                break;
            }
            default: {
                // Reached only if forward gets a name that no case handles; each plugin method
                // below passes a handled name.
                reply.reject("unknown method: " + method, "BAD_REQUEST");
                break;
            }
        }
    }

    /**
     * Each method passes its own name, which must match a case in forward exactly, or the call is
     * rejected as unknown.
     */
    @PluginMethod
    public final void connect(PluginCall call) {
        forward("connect", call);
    }

    @PluginMethod
    public final void disconnect(PluginCall call) {
        forward("disconnect", call);
    }

    @PluginMethod
    public final void probe(PluginCall call) {
        forward("probe", call);
    }

    @PluginMethod
    public final void exec(PluginCall call) {
        forward("exec", call);
    }

    @PluginMethod
    public final void stream(PluginCall call) {
        forward("stream", call);
    }

    @PluginMethod
    public final void streamKill(PluginCall call) {
        forward("streamKill", call);
    }

    @PluginMethod
    public final void pty(PluginCall call) {
        forward("pty", call);
    }

    @PluginMethod
    public final void ptyWrite(PluginCall call) {
        forward("ptyWrite", call);
    }

    @PluginMethod
    public final void ptyResize(PluginCall call) {
        forward("ptyResize", call);
    }

    @PluginMethod
    public final void ptyKill(PluginCall call) {
        forward("ptyKill", call);
    }

    @PluginMethod
    public final void setSecret(PluginCall call) {
        forward("setSecret", call);
    }

    @PluginMethod
    public final void getSecret(PluginCall call) {
        forward("getSecret", call);
    }

    /**
     * Adding a plugin method needs both a wrapper like these and a matching case in forward.
     */
    @PluginMethod
    public final void deleteSecret(PluginCall call) {
        forward("deleteSecret", call);
    }
}

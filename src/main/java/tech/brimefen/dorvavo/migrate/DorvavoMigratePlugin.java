/*
 * Exposes one Capacitor method that checks a JSON export from the web side, adds this install's
 * string secrets under "secrets" and hands the UTF-8 bytes to MigrationExport.write. The work runs
 * on a single-threaded executor, so exports run one at a time off the plugin-call thread. The call
 * is resolved or rejected from that thread. The executor is shut down when the plugin is
 * destroyed.
 */
package tech.brimefen.dorvavo.migrate;

import android.content.Context;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import entries.SecretEntries;

import entry.SecretEntry;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import keys.KeyAlias;

import kotlin.text.Charsets;

import org.json.JSONObject;

import prefs.SecurePrefs;

/**
 * Capacitor plugin for the upgrade export: takes the app state composed by the bridge,
 * adds this install's secrets and stores the result encrypted through
 * {@code MigrationExport}.
 */
@CapacitorPlugin(name = "DorvavoMigrate")
public final class DorvavoMigratePlugin extends Plugin {
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    /** Runs on the queue: checks the export version, appends the secrets and writes the blob. */
    private static void runExport(String json, DorvavoMigratePlugin plugin, PluginCall call) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt returns 0 when "v" is missing or not numeric, so those inputs are rejected
            // too; only 1 passes.
            if (object.optInt("v") != 1) {
                throw new IllegalArgumentException("unknown export version");
            }
            // Replaces any "secrets" key the caller supplied.
            object.put("secrets", new JSONObject(plugin.secrets()));
            MigrationExport export = MigrationExport.INSTANCE;
            Context context = plugin.getContext();
            byte[] bytes = object.toString().getBytes(Charsets.UTF_8);
            export.write(context, bytes);
            call.resolve(new JSObject().put("ok", true));
        } catch (Exception e) {
            String message = e.getMessage();
            call.reject(message == null ? e.toString() : message, "ERROR", e);
        }
    }

    @PluginMethod
    public final void exportForUpgrade(PluginCall call) {
        String json = call.getString("json");
        // Rejected at once, before anything is queued.
        if (json == null) {
            call.reject("json is required", "BAD_REQUEST");
            return;
        }
        queue.execute(() -> runExport(json, this, call));
    }

    /** This install's secure-store entries whose values are strings. */
    private Map<String, String> secrets() throws IOException, GeneralSecurityException {
        Context context = getContext();
        KeyAlias keyAlias = new KeyAlias(getContext());
        keyAlias.load();
        Map<String, ?> result = SecurePrefs
            .open(context, keyAlias.getKeyAlias())
            .getAll();
        ArrayList<SecretEntry> list = new ArrayList<SecretEntry>();
        for (Map.Entry<String, ?> entry : result.entrySet()) {
            Object value = entry.getValue();
            // Values that are not strings are dropped from the export.
            if (value instanceof String) {
                list.add(new SecretEntry(entry.getKey(), (String) value));
            }
        }
        return SecretEntries.toMap(list);
    }

    @Override
    public void handleOnDestroy() {
        // Exports already queued still run, but new submissions are refused.
        this.queue.shutdown();
    }
}

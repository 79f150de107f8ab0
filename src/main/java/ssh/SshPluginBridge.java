/*
 * Event handler that forwards each event name and JSON payload to the plugin's emitEvent.
 */
package ssh;

import callbacks.PluginHandler;

import org.json.JSONObject;

import tech.brimefen.dorvavo.ssh.DorvavoSshPlugin;

public final class SshPluginBridge implements PluginHandler {
    public final DorvavoSshPlugin plugin;

    public SshPluginBridge(DorvavoSshPlugin dorvavoSshPlugin) {
        this.plugin = dorvavoSshPlugin;
    }

    @Override
    public final Object handle(Object obj, Object obj2) throws org.json.JSONException {
        // The first argument must be a String and the second a JSONObject, or the casts throw
        // ClassCastException.
        return DorvavoSshPlugin.emitEvent(this.plugin, (String) obj, (JSONObject) obj2);
    }
}

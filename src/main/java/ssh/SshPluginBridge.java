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
    public final Object handle(Object obj, Object obj2) {
        return DorvavoSshPlugin.relayEvent(this.plugin, (String) obj, (JSONObject) obj2);
    }
}

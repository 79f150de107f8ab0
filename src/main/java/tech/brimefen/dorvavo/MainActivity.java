/*
 * Registers the app's three Capacitor plugins, starts the bridge activity, then gives the WebView
 * a chrome client that handles the page's file chooser.
 */
package tech.brimefen.dorvavo;

import android.os.Bundle;

import app.dorvavo.bridge.FileChooserClient;

import com.getcapacitor.BridgeActivity;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;
import tech.brimefen.dorvavo.migrate.DorvavoMigratePlugin;
import tech.brimefen.dorvavo.ssh.DorvavoSshPlugin;

/** The app's start: Capacitor's bridge with Dorvavo's three plugins and its file chooser. */
public class MainActivity extends BridgeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerPlugin(DorvavoDevicePlugin.class);
        registerPlugin(DorvavoSshPlugin.class);
        registerPlugin(DorvavoMigratePlugin.class);
        // Registration comes first so the bridge that super.onCreate sets up includes all three
        // plugins.
        super.onCreate(savedInstanceState);
        // The bridge is only usable after super.onCreate, so the chooser client is set last,
        // replacing the chrome client the bridge installed.
        bridge.getWebView().setWebChromeClient(new FileChooserClient(bridge));
    }
}

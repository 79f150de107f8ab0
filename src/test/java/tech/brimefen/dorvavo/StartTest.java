/*
 * Launches the app with an intent that carries an href and a nonce from NonceStore. It then checks
 * what the activity has set up: bridge plugins registered by name, notification channels, the
 * WebView's content listener and chrome client, and an idle-mode receiver. Finally it calls two
 * DorvavoDevice bridge methods and checks their replies.
 */
package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.dorvavo.bridge.NonceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.brimefen.dorvavo.device.DorvavoWebView;

/** MainActivity starts the bridge with the three plugins loaded. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityLoadsTheThreePlugins() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(context, MainActivity.class).setAction("tech.brimefen.dorvavo.action.OPEN_HREF")
            .putExtra("tech.brimefen.dorvavo.extra.HREF", "/inbox")
            .putExtra("tech.brimefen.dorvavo.extra.NONCE", NonceStore.INSTANCE.getNonce(context));
        App app = App.start(launch);
        assertNotNull(app.bridge.getPlugin("DorvavoDevice"));
        assertNotNull(app.bridge.getPlugin("DorvavoSsh"));
        assertNotNull(app.bridge.getPlugin("DorvavoMigrate"));
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is an exact count, so adding or dropping a channel breaks this assertion.
        assertEquals(4, manager.getNotificationChannels().size());
        // The cast requires app.webView to be a DorvavoWebView; any other type fails the test with
        // a ClassCastException.
        assertNotNull(((DorvavoWebView) app.webView).getContentListener());
        // This looks for a receiver on the application, not the activity, that matches the device
        // idle mode change action.
        assertTrue(shadowOf(app.activity.getApplication()).hasReceiverForIntent(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)));
        assertTrue(shadowOf(app.webView).getWebChromeClient() instanceof app.dorvavo.bridge.FileChooserClient);
        // The call passes empty JSON arguments; the reply's visible flag sits under "data".
        JSONObject reply = app.call("DorvavoDevice", "appVisibility", new JSONObject());
        assertTrue(reply.getJSONObject("data").getBoolean("visible"));
        assertEquals("/inbox", app.call("DorvavoDevice", "takeLaunchHref", new JSONObject()).getJSONObject("data").getString("href"));
    }
}

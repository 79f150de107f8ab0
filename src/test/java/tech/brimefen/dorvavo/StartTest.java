package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityLoadsTheThreePlugins() throws Exception {
        App app = App.start();
        assertNotNull(app.bridge.getPlugin("DorvavoDevice"));
        assertNotNull(app.bridge.getPlugin("DorvavoSsh"));
        assertNotNull(app.bridge.getPlugin("DorvavoMigrate"));
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(4, manager.getNotificationChannels().size());
        assertTrue(app.webView instanceof tech.brimefen.dorvavo.device.DorvavoWebView);
        JSONObject reply = app.call("DorvavoDevice", "appVisibility", new JSONObject());
        assertTrue(reply.getJSONObject("data").getBoolean("visible"));
    }
}

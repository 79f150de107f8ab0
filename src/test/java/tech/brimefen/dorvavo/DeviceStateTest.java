/*
 * Checks the DorvavoDevice plugin's device-state methods through the App test harness. Synchronous
 * calls go through app.call. Listeners are added with app.post, whose returned id comes back as
 * callbackId on each event that app.until collects. Lifecycle changes are driven through
 * app.controller, and system state through Robolectric shadows. Queued work runs via
 * app.runLoopers before results are read. Covered areas are app visibility, the keep-alive service
 * with its notice and WebView renderer priority, power and standby reporting, and the battery
 * exemption and settings screens.
 */
package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.PowerManager;
import android.webkit.WebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import tech.brimefen.dorvavo.device.KeepAliveService;

/** Visibility, keep-alive, power state, battery settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {
    /**
     * Rebuilt before each test, so services, notices and listeners never carry over from one test
     * to the next.
     */
    private App app;

    @Before
    public void startApp() {
        app = App.start();
    }

    /**
     * Returns just the reply's data object, so an error reply fails here on getJSONObject. Options
     * are parsed by org.json, which accepts unquoted keys and single-quoted strings.
     */
    private JSONObject device(String method, String options) throws Exception {
        return app.call("DorvavoDevice", method, new JSONObject(options)).getJSONObject("data");
    }

    /**
     * The keep-alive notice is the one with id 7001. A null result is how the tests prove the
     * notice was removed.
     */
    private JSONObject keepAliveNotice() throws Exception {
        JSONArray shown = app.notifications();
        for (int i = 0; i < shown.length(); i++) {
            if (shown.getJSONObject(i).getInt("id") == 7001) return shown.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void visibilityFollowsTheActivity() throws Exception {
        // The activity starts in the foreground, so the first reading is visible.
        assertTrue(device("appVisibility", "{}").getBoolean("visible"));
        String listener = app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'appVisibility'}"));
        // Handles the posted addListener call before the activity is paused, so the hidden event
        // has a listener to reach.
        app.runLoopers();
        app.controller.pause().stop();
        app.controller.restart().resume();
        // One stop and one restart must give exactly two events, in order: hidden, then visible.
        List<JSONObject> events = app.until(null, 0);
        assertEquals(2, events.size());
        assertEquals(listener, events.get(0).getString("callbackId"));
        assertFalse(events.get(0).getJSONObject("data").getBoolean("visible"));
        assertTrue(events.get(1).getJSONObject("data").getBoolean("visible"));
    }

    @Test
    public void keepAliveRunsWithItsNoticeAndRaisesTheRenderer() throws Exception {
        // The recording shadow keeps the last renderer priority and waive flag the app set on this
        // WebView.
        RecordingWebViewShadow renderer = Shadow.extract(app.webView);
        assertTrue(device("startKeepAlive", "{title:'Dorvavo', text:'Connected to 2 machines'}").getBoolean("ok"));
        assertTrue(KeepAliveService.running);
        // The service must have gone foreground with a notification, not merely set its running
        // flag.
        assertNotNull(shadowOf(app.services.get(KeepAliveService.class.getName()).get()).getLastForegroundNotification());
        assertEquals("Connected to 2 machines", keepAliveNotice().getString("text"));
        // The notice's buttons are listed in order, Stop first.
        assertEquals("[\"Stop\",\"Open\"]", keepAliveNotice().get("buttons").toString());
        assertEquals(WebView.RENDERER_PRIORITY_IMPORTANT, renderer.rendererPriority);
        device("updateKeepAlive", "{text:'Connected to 3 machines'}");
        assertEquals("Connected to 3 machines", keepAliveNotice().getString("text"));
        // The test expects wasOnResumeCalled to hold for the WebView after the activity stops
        // while keep-alive is on.
        app.controller.pause().stop();
        assertTrue(shadowOf(app.webView).wasOnResumeCalled());
        app.controller.restart().resume();
        device("stopKeepAlive", "{}");
        assertFalse(KeepAliveService.running);
        assertNull(keepAliveNotice());
        // Stopping lowers the renderer back to bound priority and sets the waive flag.
        assertEquals(WebView.RENDERER_PRIORITY_BOUND, renderer.rendererPriority);
        assertTrue(renderer.rendererWaived);
        // An update after stopping must not bring the notice back.
        device("updateKeepAlive", "{text:'Connected to 4 machines'}");
        assertNull(keepAliveNotice());
    }

    @Test
    public void stopButtonEndsKeepAliveAndTellsThePage() throws Exception {
        String listener = app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'keepAliveStopped'}"));
        device("startKeepAlive", "{title:'Dorvavo', text:'Connected'}");
        // Taps the Stop button on the notice with id 7001.
        app.tap("7001", "Stop");
        JSONObject event = app.until(null, 0).get(0);
        assertEquals(listener, event.getString("callbackId"));
        assertEquals("stopped", event.getJSONObject("data").getString("reason"));
        // The service must be removed from the harness's service map, not just flagged as stopped.
        assertFalse(app.services.containsKey(KeepAliveService.class.getName()));
    }

    @Test
    public void powerStateNamesTheBucketAndFollowsDoze() throws Exception {
        // Bucket 45 must be reported by name, here as restricted.
        shadowOf(app.activity.getSystemService(UsageStatsManager.class)).setCurrentAppStandbyBucket(45);
        JSONObject state = device("powerState", "{}");
        assertEquals("restricted", state.getString("standbyBucket"));
        // Each key must be present, whatever its value.
        for (String key : new String[] {"idle", "powerSave", "ignoringOptimizations", "backgroundRestricted", "keepAlive", "onScreen"}) {
            assertTrue(key, state.has(key));
        }
        PowerManager power = app.activity.getSystemService(PowerManager.class);
        shadowOf(power).setIsDeviceIdleMode(true);
        // The shadow flag alone sends nothing, so the test sends the idle-mode broadcast itself
        // and runs the loopers to deliver it.
        app.activity.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        app.runLoopers();
        state = device("powerState", "{}");
        assertTrue(state.getBoolean("idle"));
        long since = state.getLong("idleSince");
        // Entering idle stamps idleSince later than the last idleEnded.
        assertTrue(since > state.getLong("idleEnded"));
        shadowOf(power).setIsDeviceIdleMode(false);
        app.activity.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        app.runLoopers();
        state = device("powerState", "{}");
        // Leaving idle keeps idleSince and stamps idleEnded at or after it. Equality is allowed
        // because the clock need not move between the two broadcasts.
        assertEquals(since, state.getLong("idleSince"));
        assertTrue(state.getLong("idleEnded") >= since);
    }

    @Test
    public void batteryExemptionAsksOnlyWhenNeeded() throws Exception {
        String callbackId = app.post("DorvavoDevice", "requestBatteryExemption", new JSONObject());
        app.runLoopers();
        // The app is not yet exempt, so the request opens the system's ignore-optimizations
        // screen.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", app.systemScreen.intent.getAction());
        // The exemption is granted before the screen returns with result -1, which is
        // Activity.RESULT_OK. The pending reply therefore reads the new state.
        shadowOf(app.activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.activity.getPackageName(), true);
        app.leaveSystemScreen(-1);
        JSONObject reply = app.until(callbackId, 5000).get(0);
        assertTrue(reply.getJSONObject("data").getBoolean("ignoring"));
        // Once exempt, a second request answers at once and opens no screen.
        assertTrue(device("requestBatteryExemption", "{}").getBoolean("ignoring"));
        assertNull(app.systemScreen);
    }

    @Test
    public void batterySettingsRejectWhenTheDeviceHasNone() throws Exception {
        // Activities are not yet checked, so starting the settings screen succeeds.
        assertTrue(device("openBatterySettings", "{}").getBoolean("ok"));
        // With checkActivities on, starting an intent that no activity resolves fails, as on a
        // device with no battery settings screen.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        JSONObject reply = app.call("DorvavoDevice", "openBatterySettings", new JSONObject());
        // The failure comes back as an error with code UNAVAILABLE instead of data.
        assertEquals("UNAVAILABLE", reply.getJSONObject("error").getString("code"));
    }
}

/*
 * Checks the notification side of the DorvavoDevice plugin through the App harness. Covered areas
 * are posting notices with channels, groups and buttons, the group summary, the notification
 * permission, and answers tapped in a notice that AnswerService carries to the page. Marking read
 * and deep links from notices or intents are also tested. Tagged notices are posted under id 7002,
 * the group summary is id 7003, and the answering notice is id 7004. app.tap presses a button on a
 * notice found by tag or id, and waitSeconds moves simulated time forward.
 */
package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.dorvavo.bridge.NonceStore;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.brimefen.dorvavo.device.AnswerService;

/** Notifications, answers from them, deep links. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * A waiting prompt with two numbered options. The href, host, pane and tag are what a tap or
     * an answer carries back.
     */
    private static final String PROMPT = "{tag:'t1', kind:'waiting', title:'Build', body:'Approve?', href:'/m/h1/p/3',"
        + " host:'h1', pane:'%3', options:[{n:1,label:'Yes'},{n:2,label:'No, stop'}]}";

    private App app;

    @Before
    public void startApp() {
        app = App.start();
    }

    /**
     * Unlike the device-state helper, this returns the whole reply, so tests can read either data
     * or error.
     */
    private JSONObject device(String method, String options) throws Exception {
        return app.call("DorvavoDevice", method, new JSONObject(options));
    }

    /**
     * Compares tag and id as strings, so 7003 finds the summary by id and t1 finds a tagged
     * notice. JSONObject.get throws on a missing key, so each entry needs both fields.
     */
    private JSONObject shown(String tagOrId) throws Exception {
        JSONArray all = app.notifications();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (tagOrId.equals(String.valueOf(n.get("tag"))) || tagOrId.equals(String.valueOf(n.get("id")))) return n;
        }
        return null;
    }

    /**
     * Reads the real Notification posted for this tag under id 7002 from the shadow manager.
     */
    private Notification posted(String tag) {
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(tag, 7002);
    }

    /**
     * Moves the main-looper clock one second at a time and runs the app's loopers after each step.
     * Work started by a timer then runs before the next second. For example, 15 gives 15 such
     * steps.
     */
    private void waitSeconds(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            app.runLoopers();
        }
    }

    @Test
    public void postNotificationShowsAnswerButtonsAndFlagsTheDenyWord() throws Exception {
        JSONObject reply = device("postNotification", PROMPT);
        // The exact string means the reply carries no other fields.
        assertEquals("{\"ok\":true,\"posted\":true}", reply.getJSONObject("data").toString());
        JSONObject n = shown("t1");
        assertEquals("attention", n.get("channel"));
        assertEquals("tech.brimefen.dorvavo.EVENTS", n.get("group"));
        assertEquals("[\"Yes\",\"No, stop\"]", n.get("buttons").toString());
        Notification.Action[] actions = posted("t1").actions;
        // Yes needs the device unlocked while No, stop does not.
        assertTrue(actions[0].isAuthenticationRequired());
        assertFalse(actions[1].isAuthenticationRequired());
    }

    @Test
    public void buttonsFollowKindAndOptions() throws Exception {
        device("postNotification", "{tag:'a', kind:'waiting', title:'T', host:'h', pane:'p'}");
        // A waiting notice with no options gets Open and Mark read.
        assertEquals("[\"Open\",\"Mark read\"]", shown("a").get("buttons").toString());
        device("postNotification", "{tag:'b', kind:'offline', title:'T'}");
        assertEquals("machines", shown("b").get("channel"));
        assertEquals("[\"Open computers\"]", shown("b").get("buttons").toString());
        device("postNotification", "{tag:'c', kind:'done', title:'T'}");
        assertEquals("agents", shown("c").get("channel"));
        assertEquals("[\"Open\"]", shown("c").get("buttons").toString());
        // Options without n or with an empty label are dropped, leaving Go as the only answer.
        device("postNotification", "{tag:'d', kind:'waiting', title:'T', host:'h', pane:'p',"
            + " options:[{label:'no n'},{n:2,label:''},{n:3,label:'Go'}]}");
        assertEquals("[\"Go\"]", shown("d").get("buttons").toString());
        // Four options are not shown as answer buttons, and the default pair comes back.
        device("postNotification", "{tag:'e', kind:'waiting', title:'T', host:'h', pane:'p',"
            + " options:[{n:1,label:'A'},{n:2,label:'B'},{n:3,label:'C'},{n:4,label:'D'}]}");
        assertEquals("[\"Open\",\"Mark read\"]", shown("e").get("buttons").toString());
    }

    @Test
    public void repostReplacesAndTheSummaryFollowsTheGroup() throws Exception {
        device("postNotification", PROMPT);
        // Reposting t1 replaces the notice in place. With one notice only, no summary 7003 is
        // shown.
        device("postNotification", "{tag:'t1', kind:'waiting', title:'Again', host:'h1', pane:'%3'}");
        assertEquals("Again", shown("t1").get("title"));
        assertNull(shown("7003"));
        // A second tagged notice brings the summary, which counts 2 sessions.
        device("postNotification", "{tag:'t2', kind:'done', title:'Agent'}");
        assertEquals("2 sessions", shown("7003").get("text"));
        NotificationManager manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the children alert, so the summary itself stays quiet.
        assertEquals(Notification.GROUP_ALERT_CHILDREN, shadowOf(manager).getNotification(null, 7003).getGroupAlertBehavior());
        // Clearing t1 leaves a single notice, and the summary goes with it.
        device("clearNotification", "{tag:'t1'}");
        assertNull(shown("t1"));
        assertNull(shown("7003"));
    }

    @Test
    public void notificationsOffAreReportedAndAskedFor() throws Exception {
        String permission = "android.permission.POST_NOTIFICATIONS";
        shadowOf(app.activity.getApplication()).denyPermissions(permission);
        // With the permission denied, posting reports posted false rather than an error.
        assertFalse(device("postNotification", PROMPT).getJSONObject("data").getBoolean("posted"));
        assertFalse(device("notificationsEnabled", "{}").getJSONObject("data").getBoolean("enabled"));
        // The harness grants the request, since the permission is not yet in app.refused.
        assertTrue(device("requestNotificationPermission", "{}").getJSONObject("data").getBoolean("granted"));
        assertTrue(device("notificationsEnabled", "{}").getJSONObject("data").getBoolean("enabled"));
        shadowOf(app.activity.getApplication()).denyPermissions(permission);
        // Adding the permission to app.refused makes the next request come back not granted.
        app.refused.add(permission);
        assertFalse(device("requestNotificationPermission", "{}").getJSONObject("data").getBoolean("granted"));
    }

    @Test
    public void answerReachesThePageAndTheServiceReportsItLate() throws Exception {
        String listener = app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'notificationAnswer'}"));
        device("postNotification", PROMPT);
        // A second prompt with tag t2, also answered below, so that both tagged notices end up
        // removed.
        device("postNotification", PROMPT.replace("t1", "t2"));
        app.tap("t1", "Yes");
        List<JSONObject> messages = app.until(null, 0);
        JSONObject event = messages.get(0);
        assertEquals(listener, event.getString("callbackId"));
        JSONObject data = event.getJSONObject("data");
        // The event echoes host, pane, option number, label and tag from the prompt.
        assertEquals("h1/%3/1/Yes/t1", data.get("host") + "/" + data.get("pane") + "/" + data.get("option") + "/"
            + data.get("label") + "/" + data.get("tag"));
        // The answer starts AnswerService, which shows notice 7004 while the answer is pending.
        assertTrue(app.services.containsKey(AnswerService.class.getName()));
        assertEquals("Answering \u201CYes\u201D\u2026", shown("7004").get("title"));
        assertNull(shown("t1"));
        // With t2 answered too, no tagged notice is left and the summary goes.
        app.tap("t2", "Yes");
        app.runLoopers();
        assertNull(shown("7003"));
        // Within 15 simulated seconds, t1 comes back saying the answer was not sent in time. The
        // summary returns with 2 sessions, and the service stops with its 7004 notice.
        waitSeconds(15);
        assertEquals("Dorvavo couldn't send \u201CYes\u201D in time.", shown("t1").get("text"));
        assertEquals("2 sessions", shown("7003").get("text"));
        assertFalse(app.services.containsKey(AnswerService.class.getName()));
        assertNull(shown("7004"));
    }

    @Test
    public void clearedAnswerStopsTheServiceAtItsNextCheck() throws Exception {
        app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'notificationAnswer'}"));
        device("postNotification", PROMPT);
        app.tap("t1", "Yes");
        app.runLoopers();
        // Clearing t1 while its answer is pending means the service stops at its next check
        // without showing t1 again.
        device("clearNotification", "{tag:'t1'}");
        waitSeconds(15);
        assertFalse(app.services.containsKey(AnswerService.class.getName()));
        assertNull(shown("t1"));
    }

    @Test
    public void answerWithNobodyListeningAsksToOpenTheApp() throws Exception {
        device("postNotification", PROMPT);
        // With no notificationAnswer listener, t1 says the answer was not sent and the service is
        // not left running.
        app.tap("t1", "Yes");
        app.runLoopers();
        assertEquals("Dorvavo wasn't running, so \u201CYes\u201D wasn't sent.", shown("t1").get("text"));
        assertFalse(app.services.containsKey(AnswerService.class.getName()));
    }

    @Test
    public void timeoutDropsTheQueueWithoutANotice() throws Exception {
        app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'notificationAnswer'}"));
        device("postNotification", PROMPT);
        app.tap("t1", "Yes");
        app.runLoopers();
        AnswerService service = (AnswerService) app.services.get(AnswerService.class.getName()).get();
        // Service.onTimeout is called directly. It must empty the static queue and stop the
        // service without showing t1 again.
        service.onTimeout(1, 0);
        app.runLoopers();
        assertTrue(AnswerService.queue.entries.isEmpty());
        assertFalse(app.services.containsKey(AnswerService.class.getName()));
        assertNull(shown("t1"));
    }

    @Test
    public void markReadDismisses() throws Exception {
        device("postNotification", "{tag:'a', kind:'waiting', title:'T', host:'h', pane:'p'}");
        // Mark read removes the notice.
        app.tap("a", "Mark read");
        app.runLoopers();
        assertNull(shown("a"));
    }

    @Test
    public void deepLinkGoesToTheListenerOrWaitsToBeTakenOnce() throws Exception {
        device("postNotification", PROMPT);
        // A null button taps the notice body, which opens its href.
        app.tap("t1", null);
        app.runLoopers();
        // With no pushOpened listener the href waits to be taken, and only once: the second take
        // gives JSON null.
        assertEquals("/m/h1/p/3", device("takeLaunchHref", "{}").getJSONObject("data").getString("href"));
        assertTrue(device("takeLaunchHref", "{}").getJSONObject("data").isNull("href"));
        String listener = app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'pushOpened'}"));
        device("postNotification", PROMPT);
        // Now that a listener exists, the href arrives as a pushOpened event instead.
        app.tap("t1", null);
        JSONObject event = app.until(null, 0).get(0);
        assertEquals(listener, event.getString("callbackId"));
        assertEquals("/m/h1/p/3", event.getJSONObject("data").getString("href"));
    }

    @Test
    public void deepLinkWithAWrongNonceOrAnotherHostIsIgnored() throws Exception {
        String nonce = NonceStore.INSTANCE.getNonce(app.activity);
        // Each link breaks one rule. The first has a nonce differing in its first character, since
        // 0 becomes 1 and anything else becomes 0. The next two are //evil and /\evil, which
        // parsers that fold backslashes into slashes read as //evil. The last has no nonce.
        String[][] links = {{"/inbox", (nonce.startsWith("0") ? "1" : "0") + nonce.substring(1)}, {"//evil", nonce}, {"/\\evil", nonce}, {"/inbox", null}};
        for (String[] link : links) {
            Intent intent = new Intent("tech.brimefen.dorvavo.action.OPEN_HREF")
                .putExtra("tech.brimefen.dorvavo.extra.HREF", link[0])
                .putExtra("tech.brimefen.dorvavo.extra.NONCE", link[1]);
            // newIntent delivers the link as the running activity would receive a fresh launch
            // intent.
            app.controller.newIntent(intent);
            // No link may leave a launch href, and link[0] names the failing case.
            assertTrue(link[0], device("takeLaunchHref", "{}").getJSONObject("data").isNull("href"));
        }
    }
}

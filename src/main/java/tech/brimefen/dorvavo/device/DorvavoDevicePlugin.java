/*
 * Bridges the web app to Android device features as a Capacitor plugin: notifications with answer
 * buttons, a keep-alive foreground service, deep links from notification taps, clipboard and
 * keyboard file pastes, battery and doze state, QR scanning, haptics and DNS lookups. load wires
 * up the global listener, the keyboard content handler and a doze receiver. handleOnDestroy undoes
 * each of these, stops the keep-alive service and shuts down the thread pool. Blocking work such
 * as clipboard reads, pasted files and name lookups runs on the cached pool. Activity launches and
 * WebView renderer changes are queued on the main thread through the bridge. The instance holds
 * state shared between threads and calls: the pending launch link, whether the app is on screen,
 * and the saved renderer priority policy.
 */
package tech.brimefen.dorvavo.device;

import functions.HapticsLambda;

import tasks.LookUpRunnable;
import tasks.ScanQrRunnable;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import receivers.DozeModeReceiver;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.ClipFiles;
import util.ErrorReporter;
import util.ListenerHolder;
import util.PendingAnswers;

import app.dorvavo.bridge.Choice;
import app.dorvavo.bridge.FileTooLargeException;
import app.dorvavo.bridge.HapticFeedback;
import app.dorvavo.bridge.KeyboardContentHandler;
import app.dorvavo.bridge.NonceStore;
import app.dorvavo.bridge.Notifications;
import app.dorvavo.bridge.PluginCallRunnable;
import app.dorvavo.bridge.PluginHolder;
import app.dorvavo.bridge.PluginRunnable;
import app.dorvavo.bridge.ResultFactory;
import app.dorvavo.bridge.TimeWindow;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.brimefen.dorvavo.R;

@CapacitorPlugin(
    name = "DorvavoDevice",
    permissions = {
        @Permission(
            strings = { "android.permission.POST_NOTIFICATIONS" },
            alias = DorvavoDevicePlugin.NOTIFICATIONS
        )
    }
)
public final class DorvavoDevicePlugin extends Plugin {

    // Log tag shared by every log line and by the startup and web-app-started markers.
    private static final String TAG = "DorvavoDevice";
    // Wrapper around this plugin that load publishes through ListenerHolder and handleOnDestroy
    // withdraws.
    private final PluginHolder events;
    // Shared factory whose okResult supplies the base JSObject for plain successful replies.
    public static final ResultFactory Companion = new ResultFactory();
    // Static, so it outlives any one plugin instance; load seeds it with the current idle state,
    // and powerState reads its firstSeen and lastSeen back as idleSince and idleEnded.
    public static final TimeWindow idleClock = new TimeWindow();

    // Waived flag captured together with savedRendererPriority; it is only meaningful while that
    // field is non-null.
    private boolean savedRendererWaived;
    // Non-null only while the renderer is raised; it holds the WebView's own requested priority so
    // lowering can put it back exactly once.
    private Integer savedRendererPriority;
    // Receiver registered by followDoze, kept so handleOnDestroy can unregister the same object.
    private BroadcastReceiver dozeReceiver;

    public DorvavoDevicePlugin() {
        events = new PluginHolder(this);
    }

    // Entry points used by the runnables that carry this plugin's deferred work.
    public static void runReadClipboardFile(DorvavoDevicePlugin plugin, PluginCall call) {
        readClipboardFileBody(plugin, call);
    }

    // Static entry point that only forwards to stopKeepAliveBody, which restores the renderer
    // priority.
    public static void runStopKeepAlive(DorvavoDevicePlugin plugin) {
        stopKeepAliveBody(plugin);
    }

    // Static entry point that forwards to readClipboardTextBody, the blocking read run off the
    // main thread.
    public static void runReadClipboardText(DorvavoDevicePlugin plugin, PluginCall call) {
        readClipboardTextBody(plugin, call);
    }

    // Forwards to scanQrBody, which must run on the main thread because it starts an Activity for
    // a result.
    public static void runScanQr(DorvavoDevicePlugin plugin, PluginCall call, Intent intent) {
        scanQrBody(plugin, call, intent);
    }

    // Forwards to startKeepAliveBody, which raises the renderer priority while the keep-alive
    // runs.
    public static void runStartKeepAlive(DorvavoDevicePlugin plugin) {
        startKeepAliveBody(plugin);
    }

    // Forwards to openBatterySettingsBody, which launches a settings screen and settles the call.
    public static void runOpenBatterySettings(DorvavoDevicePlugin plugin, PluginCall call) {
        openBatterySettingsBody(plugin, call);
    }

    // Builds the HapticFeedback that hapticsDelegate caches, so the object is created once on
    // first use.
    public static HapticFeedback createHaptics(DorvavoDevicePlugin plugin) {
        return hapticsDelegateBody(plugin);
    }

    // Forwards to the blocking lookUpHostBody; the argument order differs between the two methods.
    public static void runLookUp(PluginCall call, String host) {
        lookUpHostBody(host, call);
    }

    // Forwards to onKeepAliveEndedBody, which restores the renderer priority after the service
    // ends.
    public static void runKeepAliveEnded(DorvavoDevicePlugin plugin) {
        onKeepAliveEndedBody(plugin);
    }

    // Runs once when the bridge loads the plugin; channels are created here so they exist before
    // any notification is posted.
    @Override
    public void load() {
        ListenerHolder.listener = events;
        Notifications.createChannels(getContext());

        WebView apiObject = bridge.getWebView();
        DorvavoWebView dorvavoWebView;
        if (apiObject instanceof DorvavoWebView) {
            dorvavoWebView = (DorvavoWebView) apiObject;
        } else {
            dorvavoWebView = null;
        }
        // Only a DorvavoWebView can take a content listener; with a plain WebView, rich keyboard
        // content is simply not hooked.
        if (dorvavoWebView != null) dorvavoWebView.setContentListener(new KeyboardContentHandler(this));
        followDoze();
        Activity activity = getActivity();
        Intent launchIntent = activity != null ? activity.getIntent() : null;
        if (launchIntent != null) {
            // Cold start: a verified link on the launching intent is parked in launchHref until
            // the web app asks for it through takeLaunchHref.
            String href = openedHref(launchIntent);
            if (href != null) launchHref = href;
        }

        Log.i(TAG, "ready");
    }

    // Keeps onScreen in step with the Activity and pushes the change to the web app as an
    // appVisibility event.
    @Override
    public void handleOnStart() {
        onScreen = true;
        notifyListeners("appVisibility", new JSObject().put("visible", true));
    }

    @Override
    public void handleOnStop() {
        onScreen = false;
        notifyListeners("appVisibility", new JSObject().put("visible", false));
        // While the keep-alive service runs, the WebView and its JavaScript timers are resumed
        // again after the Activity stops, so the page keeps running off screen.
        if (KeepAliveService.running) {
            WebView w = bridge.getWebView();
            w.onResume();
            w.resumeTimers();
        }
    }

    // Warm start: a verified link goes straight to a live pushOpened listener; otherwise it is
    // parked the same way load parks a cold-start link.
    @Override
    public void handleOnNewIntent(Intent intent) {
        String href = openedHref(intent);
        if (href == null) return;
        if (hasListeners("pushOpened")) {
            notifyListeners("pushOpened", new JSObject().put("href", href));
        } else {
            launchHref = href;
        }
    }

    @Override
    public void handleOnDestroy() {
        // Only clears the global listener if it still points at this plugin's holder, so a
        // registration made by a newer instance survives.
        if (ListenerHolder.listener == events) {
            ListenerHolder.listener = null;
        }
        WebView apiObject = bridge.getWebView();
        DorvavoWebView dorvavoWebView;
        if (apiObject instanceof DorvavoWebView) {
            dorvavoWebView = (DorvavoWebView) apiObject;
        } else {
            dorvavoWebView = null;
        }
        if (dorvavoWebView != null) dorvavoWebView.setContentListener(null);
        BroadcastReceiver r = dozeReceiver;
        if (r != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the failure is reported rather than allowed to stop the teardown.
            try {
                getContext().unregisterReceiver(r);
            } catch (Throwable error) {
                ErrorReporter.report(error);
            }
        }
        dozeReceiver = null;
        if (KeepAliveService.running) {
            Context context = getContext();
            Intent intent = new Intent(getContext(), KeepAliveService.class);
            context.stopService(intent);
        }
        // Tasks handed to the pool after this point are rejected by the executor.
        pool.shutdown();
    }

    // Always resolves, with posted=false when notifications are off or the system refuses the
    // post, so the web app can fall back to its own alert.
    @PluginMethod
    public void postNotification(PluginCall call) {
        String tag = call.getString("tag");
        if (tag != null) {
            // A fresh post for a tag first drops whatever PendingAnswers holds for that tag.
            PendingAnswers.clear(tag);
        }
        ArrayList<Choice> choices = new ArrayList<>();
        JSONArray optionsArray = call.getArray("options");
        if (optionsArray != null) {
            int idx = 0;
            int count = optionsArray.length();
            while (idx < count) {
                JSONObject option = optionsArray.optJSONObject(idx);
                // An option becomes a button choice only with an "n" key and a non-empty label;
                // {"label":"Yes"} without "n" is skipped.
                if (option != null) {
                    String label = option.optString("label");
                    if (option.has("n")) {
                        if (label.length() > 0) {
                            choices.add(new Choice(option.optInt("n"), label));
                        }
                    }
                }
                ++idx;
            }
        }

        Notifications notifications = Notifications.instance;
        Context ctx = getContext();

        String title = call.getString("title");
        // Defaults keep the builder from getting a null title or body.
        if (title == null) title = "Dorvavo";
        String body = call.getString("body");
        if (body == null) body = "";
        String str = call.getString("href");
        String str2 = call.getString("tag");
        String kind = call.getString("kind");
        String host = call.getString("host");
        String pane = call.getString("pane");
        String href = str;
        String notifTag = str2;

        boolean posted = false;
        if (Notifications.areNotificationsEnabled(ctx)) {
            Notifications.createChannels(ctx);
            // Example: kind "permission" goes to the attention channel with category reminder,
            // "online" goes to machines, and any other kind, including none, goes to agents.
            boolean needsAction = "waiting".equals(kind) || "permission".equals(kind);
            boolean isMachineEvent = "offline".equals(kind) || "online".equals(kind);
            String channelId = needsAction ? "attention" : isMachineEvent ? "machines" : "agents";
            // Every tagged notification uses ATTENTION_ID, so a new post replaces the one with the
            // same tag, and different tags can coexist. Untagged posts take a fresh id each time.
            // With tag hash 10 the request codes are 40 to 43: the content intent uses 40 and the
            // actions use 41 to 43.
            int id = notifTag != null ? Notifications.ATTENTION_ID : Notifications.notificationIds.incrementAndGet();
            // Each notification reserves four request codes for its pending intents.
            int baseRequestCode = (notifTag != null ? notifTag.hashCode() : id) * 4;

            // Builder steps are independent; the content intent reuses the base request code, and
            // auto-cancel dismisses the notification when it is tapped.
            NotificationCompat.Builder n = new NotificationCompat.Builder(ctx, channelId);
            n.setSmallIcon(R.drawable.ic_stat_dorvavo);
            n.setColor(Notifications.ACCENT);
            n.setLargeIcon(notifications.loadIcon(ctx));
            n.setContentTitle(title);
            n.setContentText(body);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(body);
            n.setStyle(style);
            n.setContentIntent(Notifications.openAppIntent(ctx, href, baseRequestCode, notifTag));
            n.setWhen(System.currentTimeMillis());
            n.setShowWhen(true);
            n.setAutoCancel(true);
            n.setGroup("tech.brimefen.dorvavo.EVENTS");
            // Priority is high when the user must act, low for machine events, and default
            // otherwise.
            n.setPriority(needsAction ? NotificationCompat.PRIORITY_HIGH : isMachineEvent ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_DEFAULT);
            n.setCategory(needsAction ? "reminder" : "status");

            // Machine events get a single button that opens the machines page on the second
            // request code.
            if (isMachineEvent) {
                Notifications.addAction(n, "Open computers", Notifications.openAppIntent(ctx, "/machines", baseRequestCode + 1, notifTag));
            } else {
                Collection answerChoices = EmptyList.INSTANCE;
                // Answer buttons need an actionable kind, a tag, a host, a pane and one to three
                // choices; with four or more choices the post falls back to Open and Mark read.
                if (needsAction && notifTag != null && host != null && pane != null) {
                    int choiceCount = choices.size();
                    if (1 <= choiceCount && choiceCount < 4) {
                        ArrayList<Pair> flagged = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(choices, 10));
                        answerChoices = flagged;
                        int index = 0;
                        int size = choices.size();
                        while (index < size) {
                            Choice choice = choices.get(index);
                            ++index;
                            String label = choice.label;
                            Regex denyPattern = Notifications.denyPattern;
                            String input = StringsKt.trim(label).toString();
                            // Each choice is paired with whether its trimmed label does not match
                            // denyPattern; that flag is later handed to setAuthenticationRequired.
                            Boolean safe = !denyPattern.toPattern().matcher(input).find();
                            flagged.add(new Pair(choice, safe));
                        }
                    }
                }
                if (!answerChoices.isEmpty()) {
                    int index = 0;
                    Iterator choiceIterator = answerChoices.iterator();
                    while (choiceIterator.hasNext()) {
                        Object item = choiceIterator.next();
                        int next = index + 1;
                        if (index < 0) CollectionsKt.throwIndexOverflow();
                        Pair flag = (Pair) item;
                        Choice choice = (Choice) flag.getFirst();
                        boolean safe = (Boolean) flag.getSecond();
                        // The broadcast carries everything needed to route the answer without
                        // opening the app: tag, host, pane, option number and label.
                        Intent in = new Intent(ctx, NotificationActions.class).setAction("tech.brimefen.dorvavo.action.ANSWER").putExtra("tag", notifTag).putExtra("host", host).putExtra("pane", pane).putExtra("option", choice.n);
                        String label = choice.label;
                        Intent labelled = in.putExtra("label", label);
                        // Answer buttons take base+1 up to base+3 for indexes 0 to 2, inside the
                        // four codes reserved per notification; FLAG_UPDATE_CURRENT refreshes the
                        // extras when a previous post used the same code.
                        PendingIntent pi = PendingIntent.getBroadcast(ctx, baseRequestCode + 1 + index, labelled, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Action action = new NotificationCompat.Action.Builder(null, label, pi).setAuthenticationRequired(safe).build();
                        n.addAction(action);
                        index = next;
                    }
                } else {
                    // Without answer buttons there is always Open, and Mark read only when the
                    // notification needs action and has a tag to mark.
                    Notifications.addAction(n, "Open", Notifications.openAppIntent(ctx, href, baseRequestCode + 1, notifTag));
                    if (needsAction && notifTag != null) {
                        Notifications.addAction(n, "Mark read", Notifications.broadcastAction(ctx, "tech.brimefen.dorvavo.action.MARK_READ", baseRequestCode + 2, notifTag));
                    }
                }
            }

            try {
                // The system keys notifications by tag and id together, so the tag here is what
                // lets tagged posts share ATTENTION_ID.
                NotificationManagerCompat.from(ctx).notify(notifTag, id, n.build());
                // The group summary is refreshed only after a successful post, so it reflects the
                // new member.
                notifications.updateGroupSummary(ctx);
                posted = true;
            } catch (SecurityException e) {
                // Reported as not posted.
            }
        }
        call.resolve(ResultFactory.okResult(Companion).put("posted", posted));
    }

    // A missing tag makes this a no-op that still resolves ok.
    @PluginMethod
    public void clearNotification(PluginCall call) {
        String tag = call.getString("tag");
        if (tag != null) {
            Notifications notifications = Notifications.instance;
            Context ctx = getContext();
            notifications.cancelAttentionNotification(ctx, tag);
            PendingAnswers.clear(tag);
        }
        call.resolve(ResultFactory.okResult(Companion));
    }

    @PluginMethod
    public void notificationsEnabled(PluginCall call) {
        boolean enabled = Notifications.areNotificationsEnabled(getContext());
        call.resolve(new JSObject().put("enabled", enabled));
    }

    @PluginMethod
    public void takeLaunchHref(PluginCall call) {
        // Marks in the log when the web side first asks for its launch link.
        Log.i(TAG, "web app started");
        Object h = launchHref;
        // The link is handed out at most once; a second call returns null.
        launchHref = null;
        // JSONObject.NULL makes the reply carry an explicit href:null rather than dropping the
        // key.
        call.resolve(new JSObject().put("href", h == null ? JSONObject.NULL : h));
    }

    @PluginMethod
    public void appVisibility(PluginCall call) {
        call.resolve(new JSObject().put("visible", onScreen));
    }

    // Alias tying the POST_NOTIFICATIONS permission declared on the class to the permission calls
    // below.
    public static final String NOTIFICATIONS = "notifications";

    // True only while the Activity is between onStart and onStop, i.e. actually on screen.
    private volatile boolean onScreen;

    /**
     * A deep link carried by an opening intent (see handleOnNewIntent/load), held until the web app
     * takes it.
     */
    private volatile String launchHref;

    @PluginMethod
    public void requestNotificationPermission(PluginCall call) {
        // Before API 33 notifications need no runtime permission, so the current enabled state is
        // reported directly.
        if (Build.VERSION.SDK_INT < 33 || getPermissionState(NOTIFICATIONS) == PermissionState.GRANTED) {
            notificationPermissionResult(call);
            return;
        }
        try {
            // The callback name must match notificationPermissionResult exactly; if the request
            // can't be made, the current state is reported instead.
            requestPermissionForAlias(NOTIFICATIONS, call, "notificationPermissionResult");
        } catch (IllegalStateException e) {
            notificationPermissionResult(call);
        }
    }

    @PermissionCallback
    private void notificationPermissionResult(PluginCall call) {
        JSObject result = new JSObject();
        Context context = getContext();
        // Reports whether notifications are enabled at all rather than just the grant, so a user
        // who turned them off in settings reads as not granted.
        call.resolve(result.put("granted", Notifications.areNotificationsEnabled(context)));
    }

    @PluginMethod
    public void startKeepAlive(PluginCall call) {
        try {
            Context context = getContext();
            String title = call.getString("title");
            String str2 = call.getString("text");
            Intent intent = new Intent(context, KeepAliveService.class).putExtra("title", title).putExtra("text", str2);
            // From API 26 a service meant to run in the foreground must be started with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException e) {
            // Start restrictions surface as IllegalStateException and become a NOT_ALLOWED
            // rejection; no renderer change is queued in that case.
            call.reject("Can't start the background connection right now: " + e.getMessage(), "NOT_ALLOWED");
            return;
        }
        // The renderer change is queued on the main thread and the call resolves without waiting
        // for it.
        bridge.executeOnMainThread(new PluginRunnable(this, 0));
        call.resolve(ResultFactory.okResult(Companion));
    }

    // Queues a renderer change on the main thread, then tells the web app why the keep-alive
    // stopped through a keepAliveStopped event.
    final void onKeepAliveEnded(String reason) {
        bridge.executeOnMainThread(new PluginRunnable(this, 2));
        notifyListeners("keepAliveStopped", new JSObject().put("reason", reason));
    }

    private static final void onKeepAliveEndedBody(DorvavoDevicePlugin plugin) {
        plugin.rendererImportant(false);
    }

    // Returns false when no notificationAnswer listener is attached, so the caller knows nothing
    // reached the web app.
    final boolean deliverAnswer(String host, String pane, int option, String label, String tag, long at) {
        if (hasListeners("notificationAnswer")) {
            notifyListeners("notificationAnswer", new JSObject().put("host", host).put("pane", pane).put("option", option).put("label", label).put("tag", tag).put("at", at));
            return true;
        }
        return false;
    }

    private static final void startKeepAliveBody(DorvavoDevicePlugin plugin) {
        plugin.rendererImportant(true);
    }

    // Stops the service, queues a renderer change and resolves ok even if the service was not
    // running.
    @PluginMethod
    public void stopKeepAlive(PluginCall call) {
        getContext().stopService(new Intent(getContext(), KeepAliveService.class));
        bridge.executeOnMainThread(new PluginRunnable(this, 1));
        call.resolve(ResultFactory.okResult(Companion));
    }

    private static final void stopKeepAliveBody(DorvavoDevicePlugin plugin) {
        plugin.rendererImportant(false);
    }

    // Does nothing but resolve ok when the service is not running; otherwise it reposts under the
    // same fixed id, which replaces the notification already shown under it.
    @PluginMethod
    public void updateKeepAlive(PluginCall call) {
        if (KeepAliveService.running) {
            Context ctx = getContext();
            String title = call.getString("title");
            if (title == null) title = "Dorvavo";
            String str = call.getString("text");
            if (str == null) str = "Connected";
            if (Notifications.areNotificationsEnabled(ctx)) {
                try {
                    NotificationManagerCompat.from(ctx).notify(null, 7001, Notifications.buildKeepAliveNotification(ctx, title, str));
                } catch (SecurityException e) {}
            }
        }
        call.resolve(ResultFactory.okResult(Companion));
    }

    @ActivityCallback
    private void scanResult(PluginCall call, ActivityResult result) {
        if (call == null) return;
        Intent data = result.getData();
        // -1 is Activity.RESULT_OK; any other code, or a missing data intent, counts as cancelled.
        if (result.getResultCode() == -1 && data != null) {
            // The checks run in order: scanned text first, then the type flag, then denied, and an
            // OK result with none of these reads as cancelled.
            if (data.hasExtra("text")) {
                String str = data.getStringExtra("text");
                call.resolve(new JSObject().put("text", str != null ? str : ""));
                return;
            }
            if (data.getBooleanExtra("type", false)) {
                call.resolve(new JSObject().put("type", true));
                return;
            }
            if (data.getBooleanExtra("denied", false)) {
                call.resolve(new JSObject().put("denied", true));
                return;
            } else {
                JSObject put2 = new JSObject().put("cancelled", true);
                call.resolve(put2);
                return;
            }
        }
        JSObject put4 = new JSObject().put("cancelled", true);
        call.resolve(put4);
    }

    @PluginMethod
    public void scanQr(final PluginCall call) {
        Context context = getContext();
        // haptics defaults to true both when the key is absent and when it is null.
        Boolean bool = call.getBoolean("haptics", true);
        boolean booleanValue = bool != null ? bool.booleanValue() : true;
        Intent putExtra = new Intent(context, ScannerActivity.class).putExtra("haptics", booleanValue);
        bridge.executeOnMainThread(new ScanQrRunnable(this, call, putExtra, 6));
    }

    private static final void scanQrBody(DorvavoDevicePlugin plugin, PluginCall call, Intent intent) {
        // The callback name must match the scanResult method for Capacitor to route the result.
        plugin.startActivityForResult(call, intent, "scanResult");
    }

    // On success the renderer is raised; on failure it is restored only when the keep-alive
    // service is not running, because that service needs it raised.
    final void onAnswerAwake(boolean success) {
        final boolean ok = success;
        final DorvavoDevicePlugin plugin = this;
        bridge.executeOnMainThread(() -> {
            if (!ok) {
                if (KeepAliveService.running) return;
            }
            plugin.rendererImportant(ok);
        });
    }

    // Idempotent in both directions: raising twice keeps the first saved policy, so a raise,
    // raise, lower sequence still restores the original, and lowering with nothing saved does
    // nothing.
    private final void rendererImportant(boolean z) {
        if (Build.VERSION.SDK_INT >= 26) {
            WebView webView = bridge.getWebView();
            if (z) {
                // Remember the renderer policy once so it can be restored later.
                if (savedRendererPriority == null) {
                    savedRendererPriority = webView.getRendererRequestedPriority();
                    savedRendererWaived = webView.getRendererPriorityWaivedWhenNotVisible();
                }
                // The false argument means the high priority is kept even while the WebView is not
                // visible.
                webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
            } else {
                Integer savedRendererPriority2 = savedRendererPriority;
                if (savedRendererPriority2 != null) {
                    webView.setRendererPriorityPolicy(savedRendererPriority2.intValue(), savedRendererWaived);
                    savedRendererPriority = null;
                }
            }
        }
    }

    // Seeds idleClock with the current doze state before registering, so powerState has a value
    // before the first broadcast arrives.
    private final void followDoze() {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        TimeWindow clock = DorvavoDevicePlugin.idleClock;
        boolean idle = pm.isDeviceIdleMode();
        clock.update(System.currentTimeMillis(), idle);
        BroadcastReceiver receiver = new DozeModeReceiver(1, pm);
        Context ctx = getContext();
        IntentFilter filter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 dynamic receivers must state whether they are exported; this one is not.
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= 26) {
            ctx.registerReceiver(receiver, filter, ctx.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        } else {
            ctx.registerReceiver(receiver, filter, ctx.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        dozeReceiver = receiver;
    }

    // Returns the link only if the intent proves it came from this app's own notifications;
    // otherwise it returns null.
    private final String openedHref(Intent intent) {
        String href = intent.getStringExtra("tech.brimefen.dorvavo.extra.HREF");
        if (href == null) return null;
        String nonce = intent.getStringExtra("tech.brimefen.dorvavo.extra.NONCE");
        // Both extras are removed before any check, so a redelivered or reused intent can't yield
        // the link a second time, whether it was accepted or rejected.
        intent.removeExtra("tech.brimefen.dorvavo.extra.HREF");
        intent.removeExtra("tech.brimefen.dorvavo.extra.NONCE");
        String action = intent.getAction();
        Context context = getContext();
        String expected = NonceStore.INSTANCE.getNonce(context);
        if (!"tech.brimefen.dorvavo.action.OPEN_HREF".equals(action)) return null;
        if (nonce == null) return null;
        if (expected.length() == 0) return null;
        // Constant-time nonce check; only local absolute paths are accepted.
        byte[] nonceBytes = nonce.getBytes(Charsets.UTF_8);
        byte[] expectedBytes = expected.getBytes(Charsets.UTF_8);
        if (!MessageDigest.isEqual(nonceBytes, expectedBytes)) return null;
        if (!StringsKt.startsWith(href, "/", false) || StringsKt.startsWith(href, "//", false) || StringsKt.startsWith(href, "/\\", false)) return null;
        return href;
    }

    // isolated is true only when the WebView supports web message listeners and the bridge is not
    // in legacy mode.
    @PluginMethod
    public void framesIsolated(PluginCall call) {
        boolean available = WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER") && !bridge.getConfig().isUsingLegacyBridge();
        call.resolve(new JSObject().put("isolated", available));
    }

    // Runs on the pool because resolving clipboard content can block.
    @PluginMethod
    public void readClipboardText(PluginCall call) {
        pool.execute(new PluginCallRunnable(this, call, 2));
    }

    private static final void readClipboardTextBody(DorvavoDevicePlugin plugin, PluginCall call) {
        try {
            ClipboardManager clip = plugin.clipboard();
            CharSequence text = null;
            ClipData data = clip != null ? clip.getPrimaryClip() : null;
            if (data != null && data.getItemCount() > 0) {
                // Only the first clip item is read, and coerceToText turns a URI or intent item
                // into text; an empty clipboard gives an empty string.
                text = data.getItemAt(0).coerceToText(plugin.getContext());
            }
            JSObject put = new JSObject().put("text", text != null ? text.toString() : "");
            call.resolve(put);
        } catch (Exception e) {
            call.reject("Couldn't read the clipboard: " + e.getMessage(), "ERROR");
        }
    }

    // Runs on the pool because reading the file behind a clipboard URI can block.
    @PluginMethod
    public void readClipboardFile(PluginCall call) {
        pool.execute(new PluginCallRunnable(this, call, 0));
    }

    private static final void readClipboardFileBody(DorvavoDevicePlugin plugin, PluginCall call) {
        try {
            ClipboardManager clip = plugin.clipboard();
            ClipData data = clip != null ? clip.getPrimaryClip() : null;
            if (data != null) {
                ClipDescription description = data.getDescription();
                int index = 0;
                int len = data.getItemCount();
                // Scans the items in order and resolves with the first one that has a URI; items
                // without a URI are skipped.
                while (index < len) {
                    Uri uri = data.getItemAt(index).getUri();
                    if (uri == null) {
                        index++;
                        continue;
                    }
                    String fileType = null;
                    if (description != null) {
                        // Collects every MIME type the clip declares.
                        IntRange mimeRange = RangesKt.until(0, description.getMimeTypeCount());
                        ArrayList<String> mimeTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mimeRange, 10));
                        IntIterator rangeIterator = mimeRange.iterator();
                        // Steps the iterator from first to last, adding each MIME type by its
                        // index.
                        while (rangeIterator.hasNext()) {
                            int mimeIndex = rangeIterator.nextInt();
                            mimeTypes.add(description.getMimeType(mimeIndex));
                        }
                        // The first type that is neither text nor a wildcard names the file.
                        for (String mime : mimeTypes) {
                            if (!StringsKt.startsWith(mime, "text/", false) && !StringsKt.endsWith(mime, "*", false)) {
                                fileType = mime;
                                break;
                            }
                        }
                    }
                    Context context = plugin.getContext();
                    JSObject js = ClipFiles.toJs(context, fileType, uri);
                    call.resolve(js);
                    return;
                }
            }
            JSObject put = new JSObject();
            // An empty object means the clipboard holds no file, which the web app can tell apart
            // from an error.
            call.resolve(put);
        } catch (FileTooLargeException too) {
            String message = too.getMessage();
            // Size failures keep their own message and the TOO_LARGE code, so the web app can show
            // the limit.
            call.reject(message, "TOO_LARGE");
        } catch (Exception e) {
            call.reject("Couldn't read the clipboard: " + e.getMessage(), "ERROR");
        }
    }

    // Returns false when no pasteFile listener is attached, leaving the content unhandled;
    // returning true tells the keyboard the content was taken before the file has been read.
    public final boolean onKeyboardContent(InputContentInfoCompat transfer, int flags) {
        if (!hasListeners("pasteFile")) return false;
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 25) {
            // Flag 1 is the read-URI permission grant; from API 25 that grant has to be requested
            // before the URI can be read, and a refusal rejects the content.
            if ((flags & 1) != 0) {
                try {
                    transfer.requestPermission();
                    granted = true;
                } catch (Exception error) {
                    Log.w(TAG, "keyboard content permission refused: " + error);
                    return false;
                }
            }
        }
        ClipDescription description = transfer.getDescription();
        // Only the first declared MIME type is used; with none declared the type is null.
        String mime = description.getMimeTypeCount() > 0 ? description.getMimeType(0) : null;
        Uri uri = transfer.getContentUri();
        // Final copy so the lambda can tell whether it must release the grant.
        boolean granted2 = granted;
        pool.execute(() -> {
            try {
                Context context = getContext();
                JSObject js = ClipFiles.toJs(context, mime, uri);
                notifyListeners("pasteFile", js);
            } catch (Exception e) {
                pasteError(e);
            } finally {
                // The grant is released in finally, after the read succeeds or fails, and only if
                // it was requested.
                if (granted2) {
                    transfer.releasePermission();
                }
            }
        });
        return true;
    }

    // Only a FileTooLargeException passes its message on; other errors show a generic text so
    // internal details stay out of the UI.
    private final void pasteError(Exception error) {
        Log.w(TAG, "could not read pasted content: " + error);
        String message = error instanceof FileTooLargeException ? error.getMessage() : "Couldn't read the pasted file";
        notifyListeners("pasteError", new JSObject().put("message", message));
    }

    @PluginMethod
    public void requestBatteryExemption(PluginCall call) {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager resolves ignoring=false, while an app that is already exempt
        // resolves ignoring=true without showing any screen.
        if (pm == null || pm.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
            call.resolve(new JSObject().put("ignoring", pm != null));
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getContext().getPackageName()));
        try {
            startActivityForResult(call, intent, "batteryExemptionResult");
        } catch (ActivityNotFoundException none) {
            // Devices without the request dialog fall back to the settings list, which settles the
            // same call.
            openBatterySettings(call);
        }
    }

    @ActivityCallback
    private void batteryExemptionResult(PluginCall call, ActivityResult result) {
        if (call == null) return;
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // Re-queries the exemption instead of trusting the result code, since the user may have
        // changed it either way.
        call.resolve(new JSObject().put("ignoring", pm != null && pm.isIgnoringBatteryOptimizations(getContext().getPackageName())));
    }

    @PluginMethod
    public void openBatterySettings(final PluginCall call) {
        bridge.executeOnMainThread(new PluginCallRunnable(this, call, 1));
    }

    // Tries the battery optimization list first, then this app's details page, and rejects
    // UNAVAILABLE only when neither screen exists.
    private static final void openBatterySettingsBody(DorvavoDevicePlugin plugin, PluginCall call) {
        try {
            plugin.getActivity().startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (ActivityNotFoundException missing) {
            try {
                Context activity = plugin.getActivity();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + plugin.getContext().getPackageName()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException stillMissing) {
                call.reject("No battery settings screen on this device", "UNAVAILABLE");
                return;
            }
        }
        JSObject put2 = ResultFactory.okResult(Companion);
        call.resolve(put2);
    }

    // Every field falls back to false when its system service is missing, and standbyBucket is
    // only included from API 28.
    @PluginMethod
    public void powerState(PluginCall call) {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        Integer standbyBucket = null;
        if (Build.VERSION.SDK_INT >= 28) {
            UsageStatsManager usm = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                standbyBucket = usm.getAppStandbyBucket();
            }
        }
        boolean idle = pm != null && pm.isDeviceIdleMode();
        boolean saving = pm != null && pm.isPowerSaveMode();
        boolean whitelisted = pm != null && pm.isIgnoringBatteryOptimizations(getContext().getPackageName());
        boolean restricted = Build.VERSION.SDK_INT >= 28 && am != null && am.isBackgroundRestricted();
        boolean keepAlive = KeepAliveService.running;
        boolean visible = this.onScreen;
        long idleSince = DorvavoDevicePlugin.idleClock.firstSeen;
        long last = DorvavoDevicePlugin.idleClock.lastSeen;
        JSObject put = new JSObject();
        Map values = MapsKt.createMapBuilder();
        values.put("idle", idle);
        values.put("powerSave", saving);
        values.put("ignoringOptimizations", whitelisted);
        values.put("backgroundRestricted", restricted);
        values.put("keepAlive", keepAlive);
        values.put("onScreen", visible);
        values.put("idleSince", idleSince);
        values.put("idleEnded", last);
        if (standbyBucket != null) {
            int bucket = standbyBucket.intValue();
            // Thresholds follow the UsageStatsManager bucket values; for example 10 gives "active"
            // and 25 gives "frequent", and anything above 45 gives "never".
            String label = bucket <= 5 ? "exempted" : bucket <= 10 ? "active" : bucket <= 20 ? "working set" : bucket <= 30 ? "frequent" : bucket <= 40 ? "rare" : bucket <= 45 ? "restricted" : "never";
            values.put("standbyBucket", label);
        }
        // Copies the built map into the JSObject so every key set above appears in the reply.
        for (Map.Entry entry : (Iterable<Map.Entry>) MapsKt.build(values).entrySet()) {
            put.put((String) entry.getKey(), entry.getValue());
        }
        call.resolve(put);
    }

    private final ClipboardManager clipboard() {
        return (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    // An unknown kind is rejected as BAD_REQUEST before the feedback object is ever created.
    @PluginMethod
    public void haptic(PluginCall call) {
        String str = call.getString("kind");
        String k = str != null ? str : "tap";
        if (HapticFeedback.KNOWN_TYPES.contains(k)) {
            JSObject put = new JSObject().put("played", getHaptics().performFeedback(bridge.getWebView(), k));
            call.resolve(put);
        } else {
            call.reject("unknown haptic kind: ".concat(k), "BAD_REQUEST");
        }
    }

    // Cached pool: idle threads are reused and new ones created on demand, so a slow lookup does
    // not hold up clipboard reads.
    private final ExecutorService pool = Executors.newCachedThreadPool();

    // The first call builds the HapticFeedback through hapticsDelegate; later calls return the
    // same object.
    private final HapticFeedback getHaptics() {
        return (HapticFeedback) this.hapticsDelegate.getValue();
    }

    // Kotlin lazy, which by default synchronizes so only one HapticFeedback is created even under
    // concurrent calls.
    private final Lazy hapticsDelegate = LazyKt.lazy(new HapticsLambda(3, this));

    private static final HapticFeedback hapticsDelegateBody(DorvavoDevicePlugin plugin) {
        Context context = plugin.getContext();
        return new HapticFeedback(context);
    }

    // Validates before using the pool: a null or blank host trims to empty, and 253 characters is
    // the DNS name length limit, so both are rejected as BAD_HOST.
    @PluginMethod
    public void lookUp(PluginCall call) {
        String str = call.getString("host");
        String string;
        if (str != null) {
            string = StringsKt.trim((CharSequence) str).toString();
        } else {
            string = null;
        }
        if (string == null) {
            string = "";
        }
        String host = string;
        if (host.length() == 0 || host.length() > 253) {
            call.reject("No name to look up", "BAD_HOST");
            return;
        }
        pool.execute(new LookUpRunnable(21, host, call));
    }

    // Any resolution failure resolves with an empty address list instead of rejecting, so "not
    // found" and "no addresses" look alike to the web app.
    private static final void lookUpHostBody(String host, PluginCall call) {
        Collection addresses;
        try {
            InetAddress[] allByName = InetAddress.getAllByName(host);
            ArrayList<String> found = new ArrayList<>();
            addresses = found;
            for (InetAddress addr : allByName) {
                String address = addr.getHostAddress();
                if (address != null) {
                    // Drops the IPv6 zone suffix.
                    int zone = address.indexOf('%', 0);
                    if (zone != -1) {
                        address = address.substring(0, zone);
                    }
                }
                if (address != null) found.add(address);
            }
        } catch (Exception e) {
            addresses = EmptyList.INSTANCE;
        }
        JSObject put = new JSObject().put("addresses", new JSArray(addresses));
        call.resolve(put);
    }

}

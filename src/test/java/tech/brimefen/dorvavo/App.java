package tech.brimefen.dorvavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.service.notification.StatusBarNotification;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import keystore.AndroidKeyStoreStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app started as the device starts it, and the page's side of the bridge: calls are posted to the
 * androidBridge handler as the page posts them, and what the bridge sends back is read where the page
 * would run it.
 */
public final class App {
    public static final String FROM_NATIVE = "window.Capacitor.fromNative(";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final Bridge bridge;
    public final WebView webView;
    private final RecordingWebViewShadow page;
    private int read;
    private int nextCallbackId = 1;
    /** Messages that came while a call waited for its reply, for the next until(). */
    private final List<JSONObject> backlog = new ArrayList<>();

    /** The services the app started, as Android runs them. */
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The activity on top of MainActivity that the app started for a result, and how it was asked for. */
    public ActivityController<? extends Activity> child;
    public ShadowActivity.IntentForResult childRequest;
    /** A system screen the app opened for a result and that the user is on. */
    public ShadowActivity.IntentForResult systemScreen;
    /** Permissions the user refuses when asked; the rest are granted. */
    public final Set<String> refused = new HashSet<>();

    private App(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.bridge = activity.getBridge();
        this.webView = bridge.getWebView();
        this.page = Shadow.extract(webView);
    }

    /** What the device provides before the app starts: a WebView package, the keystore, granted permissions. */
    public static void prepareDevice(String... granted) {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "130.0.6723.58";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        AndroidKeyStoreStandIn.install();
        // The device's clock shows the time of day.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(granted);
    }

    public static App start() {
        return start(null);
    }

    /** Starts the app as the launcher, or a notification's intent, starts it. */
    public static App start(Intent launch) {
        prepareDevice("android.permission.POST_NOTIFICATIONS", "android.permission.CAMERA");
        return new App(Robolectric.buildActivity(MainActivity.class, launch).setup());
    }

    /** Posts a plugin call as the page does; returns its callback id. */
    public String post(String pluginId, String methodName, JSONObject options) throws Exception {
        String callbackId = String.valueOf(nextCallbackId++);
        JSONObject message = new JSONObject()
            .put("type", "message")
            .put("callbackId", callbackId)
            .put("pluginId", pluginId)
            .put("methodName", methodName)
            .put("options", options != null ? options : new JSONObject());
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(message.toString());
        return callbackId;
    }

    /** Lets the plugin thread and the main looper run, then plays the device's part. */
    public void runLoopers() throws Exception {
        CountDownLatch drained = new CountDownLatch(1);
        bridge.execute(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Twice: an answer may start something, and something started may ask.
        for (int round = 0; round < 2; round++) {
            runServices();
            runActivities();
            answerPermissions(activity);
            if (child != null) answerPermissions(child.get());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts and stops the app's services as Android does when the app asks. */
    private void runServices() throws Exception {
        Application apps = activity.getApplication();
        Intent started;
        while ((started = shadowOf(apps).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                running = Robolectric.buildService(type, started).create();
                services.put(name, running);
            }
            running.withIntent(started).startCommand(0, services.size());
        }
        Intent stopped;
        while ((stopped = shadowOf(apps).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = services.remove(stopped.getComponent().getClassName());
            if (running != null) running.destroy();
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) services.remove(name).destroy();
        }
    }

    /** Routes what the app starts: its own activities run, a tapped link reaches MainActivity. */
    private void runActivities() throws Exception {
        ShadowActivity main = shadowOf(activity);
        ShadowActivity.IntentForResult forResult;
        while ((forResult = main.getNextStartedActivityForResult()) != null) {
            // Permission prompts are answered below.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(forResult.intent.getAction())) continue;
            ComponentName component = forResult.intent.getComponent();
            // A plain startActivity is listed here too; MainActivity gets its intents below.
            if (component != null && component.getClassName().equals(MainActivity.class.getName())) continue;
            if (component != null && component.getPackageName().equals(activity.getPackageName())) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
                controller.pause().stop();
                childRequest = forResult;
                child = Robolectric.buildActivity(type, forResult.intent).setup();
            } else {
                systemScreen = forResult;
            }
        }
        if (child != null && child.get().isFinishing()) {
            ShadowActivity done = shadowOf(child.get());
            int code = done.getResultCode();
            Intent data = done.getResultIntent();
            child.pause().stop().destroy();
            child = null;
            controller.restart().resume();
            main.receiveResult(childRequest.intent, code, data);
        }
        Intent started;
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            boolean ours = component != null ? component.getClassName().equals(MainActivity.class.getName())
                : activity.getPackageName().equals(started.getPackage());
            if (ours) controller.newIntent(started);
        }
    }

    /** Answers permission prompts as the user would: granted, unless refused. */
    private void answerPermissions(Activity asking) {
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        if (request == null || answered.contains(request)) return;
        answered.add(request);
        int[] results = new int[request.requestedPermissions.length];
        Application application = (Application) RuntimeEnvironment.getApplication();
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (refused.contains(permission)) {
                shadowOf(application).denyPermissions(permission);
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(application).grantPermissions(permission);
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private final Set<ShadowActivity.PermissionsRequest> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The user leaves a system screen: back gives RESULT_CANCELED, allow gives RESULT_OK. */
    public void leaveSystemScreen(int resultCode) {
        if (systemScreen == null) return;
        // A screen opened without asking for a result (request code -1) gives none.
        if (systemScreen.requestCode >= 0) shadowOf(activity).receiveResult(systemScreen.intent, resultCode, null);
        systemScreen = null;
    }

    /**
     * A keyboard commits content (a file, of a type) into the page's focused field of the given input type;
     * returns whether the app took it.
     */
    public boolean commitContent(android.net.Uri uri, String type, int inputType) {
        RecordingWebViewShadow page = Shadow.extract(webView);
        page.fieldInputType = inputType;
        android.view.inputmethod.EditorInfo field = new android.view.inputmethod.EditorInfo();
        android.view.inputmethod.InputConnection connection = webView.onCreateInputConnection(field);
        return androidx.core.view.inputmethod.InputConnectionCompat.commitContent(connection, field,
            new androidx.core.view.inputmethod.InputContentInfoCompat(uri, new android.content.ClipDescription("pasted", new String[] {type}), null),
            androidx.core.view.inputmethod.InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    /** The page's file input opens a chooser; what the page receives is added to the list, each time. */
    public List<android.net.Uri[]> fileInput(String accept, boolean capture) {
        List<android.net.Uri[]> received = new java.util.concurrent.CopyOnWriteArrayList<>();
        android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {accept}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(accept); }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, params);
        return received;
    }

    /** The user picks a file on the system screen the app opened. */
    public void pick(android.net.Uri file) {
        if (systemScreen == null) return;
        shadowOf(activity).receiveResult(systemScreen.intent, Activity.RESULT_OK, new Intent().setData(file));
        systemScreen = null;
    }

    /** The notifications showing, as the shade lists them. */
    public JSONArray notifications() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        JSONArray shown = new JSONArray();
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            JSONArray buttons = new JSONArray();
            if (n.actions != null) {
                for (Notification.Action action : n.actions) buttons.put(String.valueOf(action.title));
            }
            shown.put(new JSONObject()
                .put("tag", sbn.getTag() != null ? sbn.getTag() : JSONObject.NULL)
                .put("id", sbn.getId())
                .put("channel", n.getChannelId())
                .put("group", n.getGroup() != null ? n.getGroup() : JSONObject.NULL)
                .put("title", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                .put("text", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))
                .put("buttons", buttons));
        }
        return shown;
    }

    /** The user taps a shown notification (by tag or id), or one of its buttons. */
    public void tap(String tagOrId, String button) throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            if (!tagOrId.equals(sbn.getTag()) && !tagOrId.equals(String.valueOf(sbn.getId()))) continue;
            Notification n = sbn.getNotification();
            if (button == null) {
                n.contentIntent.send();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(sbn.getTag(), sbn.getId());
                return;
            }
            for (Notification.Action action : n.actions) {
                if (button.equals(String.valueOf(action.title))) {
                    action.actionIntent.send();
                    return;
                }
            }
            throw new IllegalArgumentException("no button " + button + " on " + tagOrId);
        }
        throw new IllegalArgumentException("no notification " + tagOrId);
    }

    /** Messages the page got since the last call: replies and events. */
    public List<JSONObject> take() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        List<String> scripts = page.scripts;
        while (read < scripts.size()) {
            String script = scripts.get(read++);
            if (script.startsWith(FROM_NATIVE)) {
                messages.add(new JSONObject(script.substring(FROM_NATIVE.length(), script.length() - 1)));
            }
        }
        return messages;
    }

    /**
     * Runs the loopers until the reply to callbackId arrives (or timeoutMs passes) and returns every
     * message that came meanwhile.
     */
    public List<JSONObject> until(String callbackId, long timeoutMs) throws Exception {
        List<JSONObject> messages = new ArrayList<>(backlog);
        backlog.clear();
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (true) {
            runLoopers();
            for (JSONObject message : take()) {
                messages.add(message);
                if (callbackId != null && callbackId.equals(message.optString("callbackId")) && !message.optBoolean("save")) {
                    callbackId = null;
                }
            }
            if (callbackId == null || System.nanoTime() > end) return messages;
            Thread.sleep(10);
        }
    }

    /** Calls a plugin method and returns its reply (the message with its callback id). */
    public JSONObject call(String pluginId, String methodName, JSONObject options) throws Exception {
        String callbackId = post(pluginId, methodName, options);
        JSONObject reply = null;
        for (JSONObject message : until(callbackId, 20000)) {
            if (reply == null && callbackId.equals(message.optString("callbackId"))) reply = message;
            else backlog.add(message);
        }
        if (reply == null) throw new AssertionError(methodName + " got no reply");
        return reply;
    }
}

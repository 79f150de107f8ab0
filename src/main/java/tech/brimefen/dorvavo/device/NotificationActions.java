/*
 * Handles taps on the notifications' buttons, chosen by the intent's action string. An answer is
 * passed to the running app through ListenerHolder.listener. If the app takes it, the answer is
 * recorded in AnswerService.queue under that queue's own lock and the foreground AnswerService is
 * started, which later reports answers that were not sent in time. Stopping keep-alive stops
 * KeepAliveService and tells the app. Marking read cancels the notification for the intent's tag.
 */
package tech.brimefen.dorvavo.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.dorvavo.bridge.Notifications;
import app.dorvavo.bridge.PendingItem;
import app.dorvavo.bridge.PluginHolder;

import java.util.LinkedHashMap;

import kotlin.text.StringsKt;

import util.ListenerHolder;

/**
 * Handles the buttons on Dorvavo's notifications: answering a prompt, stopping
 * the keep-alive service and marking a notification as read.
 */
public final class NotificationActions extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action does nothing.
        if (action == null) return;

        switch (action) {
            case "tech.brimefen.dorvavo.action.ANSWER": {
                String tag = intent.getStringExtra("tag");
                // If any of the four string extras is missing, the answer is dropped without
                // touching any notification.
                if (tag == null) break;
                String host = intent.getStringExtra("host");
                if (host == null) break;
                String pane = intent.getStringExtra("pane");
                if (pane == null) break;
                String label = intent.getStringExtra("label");
                if (label == null) break;
                // A missing option arrives as -1 and is passed to deliverAnswer unchanged.
                int option = intent.getIntExtra("option", -1);

                // In-app route to the pane, e.g. "/m/{host}/p/{pane}"; a
                // leading "%" is dropped from the pane id.
                String encodedHost = Uri.encode(host);
                // Only one leading "%" is removed, and the pane is not URI-encoded. For example,
                // host "a b" and pane "%7" give "/m/a%20b/p/7".
                String encodedSession =
                    StringsKt.startsWith(pane, "%", false)
                        ? pane.substring(1)
                        : pane;
                String habitatHref = "/m/" + encodedHost + "/p/" + encodedSession;

                // This one timestamp goes both to deliverAnswer and into the PendingItem, so
                // AnswerService measures its 15 s from here.
                long result = System.currentTimeMillis();
                // Hand the answer to the running app, if there is one.
                boolean delivered = false;
                PluginHolder holder = ListenerHolder.listener;
                if (holder != null) {
                    delivered = holder.plugin.deliverAnswer(
                        host, pane, option, label, tag, result
                    );
                }

                // This is false when no app listener is registered or when the plugin refuses the
                // answer.
                if (delivered) {
                    // Queue it so AnswerService can report it if it isn't
                    // sent in time.
                    synchronized (AnswerService.queue) {
                        PendingItem item = new PendingItem(tag, label, habitatHref, result);
                        // Removing the tag before putting it moves a repeated tag to the end of
                        // the map's insertion order, so there is only one entry per tag.
                        LinkedHashMap pending = AnswerService.queue.entries;
                        pending.remove(tag);
                        pending.put(tag, item);
                    }
                    boolean started = false;
                    try {
                        Intent svc = new Intent(context, AnswerService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From API 26 a background start must go through
                            // startForegroundService, and the service then has to call
                            // startForeground itself.
                            ContextCompat.startForegroundService(context, svc);
                        } else {
                            context.startService(svc);
                        }
                        // This is reached only if starting the service did not throw.
                        started = true;
                    } catch (RuntimeException e) {
                        android.util.Log.w(
                            "DorvavoAnswer",
                            "could not wake the app: " + e
                        );
                    }
                    if (started) {
                        // Service posts its own "Answering" notification on
                        // start; clear the old one.
                        Notifications.instance.cancelAttentionNotification(context, tag);
                    } else {
                        // If the service could not be started, the answer stays queued and the
                        // notification is replaced with an "Answering" message that links to the
                        // pane.
                        Notifications.instance.showAttentionNotification(
                            context,
                            tag,
                            "Answering \u201C" + label + "\u201D\u2026",
                            "Dorvavo is sending your answer.",
                            habitatHref
                        );
                    }
                } else {
                    // Nothing was sent; ask the user to open the app.
                    Notifications.instance.showAttentionNotification(
                        context,
                        tag,
                        "Open Dorvavo to answer",
                        "Dorvavo wasn't running, so \u201C" + label +
                            "\u201D wasn't sent.",
                        habitatHref
                    );
                }
                break;
            }
            case "tech.brimefen.dorvavo.action.STOP_KEEP_ALIVE": {
                // The plugin is told "stopped" whether or not the service was actually running.
                context.stopService(new Intent(context, KeepAliveService.class));
                PluginHolder holder = ListenerHolder.listener;
                if (holder != null) {
                    holder.plugin.onKeepAliveEnded("stopped");
                }
                break;
            }
            case "tech.brimefen.dorvavo.action.MARK_READ": {
                String tag = intent.getStringExtra("tag");
                // A missing tag leaves every notification as it is.
                if (tag != null) {
                    Notifications.instance.cancelAttentionNotification(context, tag);
                }
                break;
            }
            default:
                break;
        }
    }
}

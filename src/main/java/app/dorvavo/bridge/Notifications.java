package app.dorvavo.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import kotlin.text.Regex;

import tech.brimefen.dorvavo.R;
import tech.brimefen.dorvavo.device.AnswerService;
import tech.brimefen.dorvavo.device.NotificationActions;

/**
 * All of Dorvavo's notification wiring. Four channels:
 *
 * - "connection"  — LOW. The keep-alive notification and the "answering" notification.
 * - "attention"   — HIGH. An agent is asking something or waiting for approval.
 * - "agents"      — DEFAULT. An agent finished its turn; also carries the group summary.
 * - "machines"    — LOW. A server or laptop went offline or came back.
 *
 * Notifications open the app through {@link #openAppIntent}, which deep-links with
 * {@code ACTION_OPEN_HREF} when an href is given.
 *
 * Attention notifications join one Android notification *group* ({@link #GROUP}). The
 * <b>summary</b> notification is only posted once two or more members are showing, and is
 * rebuilt by {@link #updateGroupSummary(Context)}.
 */
public final class Notifications {

    /**
     * These ids are what every builder here passes, and Android keeps a channel's importance as
     * first created, so changing IMPORTANCE_* below does not reach a device that already has the
     * channel.
     */
    public static final String CHANNEL_CONNECTION = "connection";
    public static final String CHANNEL_ATTENTION = "attention";
    public static final String CHANNEL_AGENTS = "agents";
    public static final String CHANNEL_MACHINES = "machines";

    /** The notification group shared by attention notifications and their summary. */
    static final String GROUP = "tech.brimefen.dorvavo.EVENTS";

    /** Extra carrying the notification's tag to {@link NotificationActions}. */
    public static final String EXTRA_TAG = "tag";

    /** Notification id counter, seeded from the current time. */
    public static final AtomicInteger notificationIds =
            new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1_000_000) + 10_000);

    /** Notification id for the group summary ("N sessions"). */
    static final int SUMMARY_ID = 7003;

    /** Notification id for attention notifications; each is told apart by its tag. */
    public static final int ATTENTION_ID = 7002;

    /**
     * Fired by the keep-alive "Stop" button through broadcastAction.
     */
    static final String ACTION_KEEP_ALIVE = "tech.brimefen.dorvavo.action.STOP_KEEP_ALIVE";

    // --- the deep link opened from a notification ------------------------------------------------
    static final String ACTION_OPEN_HREF = "tech.brimefen.dorvavo.action.OPEN_HREF";
    static final String EXTRA_HREF = "tech.brimefen.dorvavo.extra.HREF";
    /**
     * Sent only alongside EXTRA_HREF, taken from NonceStore when the intent is built.
     */
    static final String EXTRA_NONCE = "tech.brimefen.dorvavo.extra.NONCE";

    /**
     * Non-static methods are called on this single instance; loadIcon's lock is this object.
     */
    public static final Notifications instance = new Notifications();

    /** Decoded app launcher icon, cached for the process lifetime. */
    public static Bitmap largeIcon;

    /** Shade color — flat dark slate. */
    public static final int ACCENT = 0xFF1D1C1A;

    /** Matches text that starts with a deny word ("no", "deny", …). */
    public static final Regex denyPattern =
            new Regex(Pattern.compile(
                    "^(no|deny|reject|decline|cancel|skip|stop|don'?t|do not)\\b",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));

    // --- channel provisioning --------------------------------------------------------------------

    public static void createChannels(Context context) {
        // This runs every time an ongoing notification is built, so each step must cope with
        // channels that already exist.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        AudioAttributes audio = Notification.AUDIO_ATTRIBUTES_DEFAULT;
        // Notification channels exist only from API 26 on.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        NotificationChannel connection = new NotificationChannel(
                CHANNEL_CONNECTION, "Connection",
                NotificationManager.IMPORTANCE_LOW);
        connection.setDescription("Shown while Dorvavo stays connected in the background");
        connection.setGroup(null);
        // Connection is the only channel given false here; the other three pass true.
        connection.setShowBadge(false);
        connection.setSound(sound, audio);
        connection.enableLights(false);
        connection.setLightColor(0);
        connection.setVibrationPattern(null);
        connection.enableVibration(false);
        manager.createNotificationChannel(connection);

        NotificationChannel attention = new NotificationChannel(
                CHANNEL_ATTENTION, "Needs you",
                NotificationManager.IMPORTANCE_HIGH);
        attention.setDescription("An agent is asking something or waiting for approval");
        attention.setGroup(null);
        attention.setShowBadge(true);
        attention.setSound(sound, audio);
        attention.enableLights(false);
        attention.setLightColor(0);
        attention.setVibrationPattern(null);
        attention.enableVibration(false);
        manager.createNotificationChannel(attention);

        NotificationChannel agents = new NotificationChannel(
                CHANNEL_AGENTS, "Finished",
                NotificationManager.IMPORTANCE_DEFAULT);
        agents.setDescription("An agent finished its turn");
        agents.setGroup(null);
        agents.setShowBadge(true);
        agents.setSound(sound, audio);
        agents.enableLights(false);
        agents.setLightColor(0);
        agents.setVibrationPattern(null);
        agents.enableVibration(false);
        manager.createNotificationChannel(agents);

        NotificationChannel machines = new NotificationChannel(
                CHANNEL_MACHINES, "Machines",
                NotificationManager.IMPORTANCE_LOW);
        machines.setDescription("A server or laptop went offline or came back");
        machines.setGroup(null);
        machines.setShowBadge(true);
        machines.setSound(sound, audio);
        machines.enableLights(false);
        machines.setLightColor(0);
        machines.setVibrationPattern(null);
        machines.enableVibration(false);
        manager.createNotificationChannel(machines);
    }

    // --- public API ------------------------------------------------------------------------------

    /** Ongoing notification shown while an answer is being sent. */
    public static Notification buildAnsweringNotification(
            AnswerService service, String label, String href, String tag) {
        createChannels(service);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_CONNECTION);
        builder.setSmallIcon(R.drawable.ic_stat_dorvavo);
        builder.setColor(ACCENT);
        builder.setContentTitle("Answering \u201c" + label + "\u201d\u2026");
        builder.setContentText("Dorvavo is sending your answer.");
        // Same request code and tag category as showAttentionNotification, so one tag shares a
        // single PendingIntent whose extras the later post overwrites. For tag "a", 97 * 4 = 388.
        builder.setContentIntent(openAppIntent(service, href, tag.hashCode() * 4, tag));
        builder.setOngoing(true);
        builder.setSilent(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        return builder.build();
    }

    /** Connection keep-alive notification with "Stop" and "Open" actions. */
    public static Notification buildKeepAliveNotification(Context context, String title, String text) {
        createChannels(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_CONNECTION);
        builder.setSmallIcon(R.drawable.ic_stat_dorvavo);
        builder.setColor(ACCENT);
        builder.setContentTitle(title);
        builder.setContentText(text);
        // Request codes 7001 and 7002 stay clear of every tag code, because hashCode * 4 is always
        // a multiple of 4, even after int overflow. 7003 is reserved for the summary.
        builder.setContentIntent(openAppIntent(context, null, SUMMARY_ID - 2, null));
        // Shares 7001 with the content intent, but broadcast and activity PendingIntents are kept
        // apart by type.
        addAction(builder, "Stop", broadcastAction(context, ACTION_KEEP_ALIVE, SUMMARY_ID - 2, null));
        addAction(builder, "Open", openAppIntent(context, null, SUMMARY_ID - 1, null));
        builder.setOngoing(true);
        // Re-posting with new title or text updates the notification without sounding again.
        builder.setOnlyAlertOnce(true);
        builder.setShowWhen(false);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        return builder.build();
    }

    /** Posts an attention notification for {@code tag}, opening {@code href} when tapped. */
    public final void showAttentionNotification(
            Context context, String tag, String title, String text, String href) {
        // When notifications are off, nothing is built and the call does nothing.
        if (areNotificationsEnabled(context)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ATTENTION);
            builder.setSmallIcon(R.drawable.ic_stat_dorvavo);
            builder.setColor(ACCENT);
            builder.setLargeIcon(loadIcon(context));
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setContentIntent(openAppIntent(context, href, tag.hashCode() * 4, tag));
            // Posting the same tag again replaces the notification silently instead of alerting
            // again.
            builder.setOnlyAlertOnce(true);
            builder.setSilent(true);
            builder.setAutoCancel(true);
            builder.setGroup(GROUP);
            try {
                // The tag plus the shared ATTENTION_ID is the identity, matching cancel(tag,
                // ATTENTION_ID). A refused post throws SecurityException, and the notification is
                // dropped.
                NotificationManagerCompat.from(context).notify(tag, ATTENTION_ID, builder.build());
            } catch (SecurityException ignored) {
                // Posting not permitted; nothing to show.
            }
            // The member count may have reached two, so the summary is recomputed as on cancel.
            updateGroupSummary(context);
        }
    }

    /** Cancels the attention notification for {@code tag} and refreshes the group summary. */
    public final void cancelAttentionNotification(Context context, String tag) {
        // The member count may have fallen below two, so the summary is recomputed right after.
        NotificationManagerCompat.from(context).cancel(tag, ATTENTION_ID);
        updateGroupSummary(context);
    }

    /** @return whether the user lets this app post notifications at all. */
    public static boolean areNotificationsEnabled(Context context) {
        // Before API 33 there is no runtime POST_NOTIFICATIONS permission, so only the user's app
        // switch counts.
        return (android.os.Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(
                context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED)
                && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Adds a plain tap action. */
    public static void addAction(NotificationCompat.Builder builder, String title, PendingIntent intent) {
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(null, title, intent).build();
        builder.addAction(action);
    }

    /**
     * Content PendingIntent that opens the app, deep-linking to {@code href} when one is given.
     * {@code FLAG_UPDATE_CURRENT} rewrites the extras on re-post.
     */
    public static PendingIntent openAppIntent(
            Context context, String href, int requestCode, String contentTag) {
        PackageManager pm = context.getPackageManager();
        // The launch intent can be null, so the fallback targets the package alone.
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        Intent intent = component != null
                ? new Intent().setComponent(component)
                : new Intent().setPackage(context.getPackageName());
        if (href != null) {
            // PendingIntent identity ignores extras, so the href reaches a re-posted intent only
            // through FLAG_UPDATE_CURRENT.
            intent.setAction(ACTION_OPEN_HREF).putExtra(EXTRA_HREF, href);
            intent.putExtra(EXTRA_NONCE, NonceStore.INSTANCE.getNonce(context));
        } else {
            // With no href, the intent looks like a launcher tap.
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // A distinct identity per tag (or href) keeps the PendingIntents apart.
        String category = contentTag != null ? contentTag : href;
        if (category != null) {
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                intent.setIdentifier(category);
            }
            else {
                // Categories count in Intent.filterEquals, so tag "abc" gives category
                // "dorvavo.open.abc" and its own PendingIntent.
                intent.addCategory("dorvavo.open." + category);
            }
        }
        // NEW_TASK is needed when starting from a non-activity context. SINGLE_TOP hands the
        // intent to a running top instance instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Explicit component, so only NotificationActions receives it. The tag may be null, as for
     * keep-alive.
     */
    public static PendingIntent broadcastAction(
            Context context, String action, int requestCode, String tag) {
        Intent intent = new Intent(context, NotificationActions.class)
                .setAction(action)
                .putExtra(EXTRA_TAG, tag);
        return PendingIntent.getBroadcast(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The large icon for notifications: the round launcher icon drawn into a 64dp bitmap.
     * Cached for the process lifetime.
     */
    public final synchronized Bitmap loadIcon(Context context) {
        // Once drawn, the bitmap is reused and later density changes are ignored.
        if (largeIcon != null) return largeIcon;
        try {
            Drawable drawable = context.getDrawable(R.mipmap.ic_launcher_round);
            // A null drawable is not cached, so the next call tries again.
            if (drawable == null) return null;
            float density = context.getResources().getDisplayMetrics().density;
            // 64dp at density 2.75 gives 176 px square.
            int size = Math.round(64 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(bitmap));
            largeIcon = bitmap;
        } catch (RuntimeException e) {
            // The icon couldn't be drawn — just leave it off.
        }
        // Still null after a failure, so later calls retry.
        return largeIcon;
    }

    /** The group summary. Member count = non-summary notifications in {@link #GROUP}. */
    public final void updateGroupSummary(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) return;

        // This returns only this app's notifications.
        StatusBarNotification[] active = manager.getActiveNotifications();
        ArrayList<StatusBarNotification> members = new ArrayList<>();
        for (StatusBarNotification sbn : active) {
            // The summary also carries GROUP, so it is excluded by id. Notifications posted
            // without GROUP, such as keep-alive, never count.
            if (GROUP.equals(sbn.getNotification().getGroup()) && sbn.getId() != SUMMARY_ID) {
                members.add(sbn);
            }
        }

        if (members.size() < 2) {
            // 0 or 1 members → no summary.
            manager.cancel(SUMMARY_ID);
            return;
        }

        // Inbox lines: "title · text" from each member.
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        for (StatusBarNotification sbn : members) {
            CharSequence agent = sbn.getNotification().extras.getCharSequence(
                    android.app.Notification.EXTRA_TITLE);
            CharSequence detail = sbn.getNotification().extras.getCharSequence(
                    Notification.EXTRA_TEXT);
            // For example, "Build · Waiting". Empty text gives just the title, and a missing title
            // prints "null".
            String line = detail != null && detail.length() != 0 ? agent + " \u00b7 " + detail : String.valueOf(agent);
            if (line != null) {
                inbox.addLine(line);
            }
        }
        // Three members give "3 sessions".
        String summaryText = members.size() + " sessions";
        inbox.setSummaryText(summaryText);

        // Posted on the DEFAULT "agents" channel, not the HIGH channel its members use.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_AGENTS);
        builder.setSmallIcon(R.drawable.ic_stat_dorvavo);
        builder.setColor(ACCENT);
        builder.setLargeIcon(loadIcon(context));
        builder.setContentTitle("Dorvavo");
        builder.setContentText(summaryText);
        builder.setStyle(inbox);
        // Tap opens the app at the root route.
        builder.setContentIntent(openAppIntent(context, "/", SUMMARY_ID, null));
        builder.setGroup(GROUP);
        builder.setGroupSummary(true);
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
        builder.setAutoCancel(true);

        try {
            NotificationManagerCompat.from(context).notify(null, SUMMARY_ID, builder.build());
        } catch (SecurityException ignored) {
            // Posting not permitted; skip the summary.
        }
    }
}

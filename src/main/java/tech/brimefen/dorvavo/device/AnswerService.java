package tech.brimefen.dorvavo.device;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.dorvavo.bridge.AnswerServiceTask;
import app.dorvavo.bridge.Notifications;
import app.dorvavo.bridge.PendingItem;
import app.dorvavo.bridge.PluginHolder;

import java.util.ArrayList;

import util.ListenerHolder;

import app.timedcache.TimedCache;

/**
 * Foreground service that keeps the app running while an answer sent from a
 * notification is being delivered. Answers still queued after 15 s are
 * reported with a notification, and the service stops once the queue is empty.
 */
public final class AnswerService extends Service {

    /** Main-thread handler that runs the queue checks. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Drops answers queued for more than 15 s and tells the user each of them
     * wasn't sent; stops if nothing is left, otherwise checks again in a second.
     */
    public static void checkPending(AnswerService service) {
        ArrayList<PendingItem> late;
        boolean empty;
        synchronized (queue) {
            // Eviction and the emptiness check share one lock, so an answer queued in between
            // can't be dropped without a notice or leave the service stopped with work pending.
            // Notifications are posted after the lock is released.
            late = queue.evictOlderThan(System.currentTimeMillis(), 15000L);
            empty = queue.entries.isEmpty();
        }
        for (PendingItem it : late) {
            Notifications.instance.showAttentionNotification(
                service,
                it.tag,
                "Open Dorvavo to answer",
                "Dorvavo couldn't send \u201C" + it.label + "\u201D in time.",
                it.href
            );
        }
        // Stop only once nothing is left. Otherwise check again every second, so a late answer is
        // reported about a second after its 15 s run out.
        if (empty) {
            service.stopAnswering();
            return;
        }
        service.handler.postDelayed(new AnswerServiceTask(service, 0), 1000L);
    }

    /** Answers waiting to be delivered, keyed by notification tag. */
    public static final TimedCache queue = new TimedCache(1);

    /** Cancel pending checks, retire the instance, tell the plugin, drop the
     * foreground notification, and stop. Used when the queue is empty and
     * from onTimeout. */
    public final void stopAnswering() {
        // Clear posted checks first so none runs against a stopped instance.
        handler.removeCallbacksAndMessages(null);
        // A newer instance may already have replaced this one; leave it in place.
        if (current == this) current = null;
        PluginHolder holder = ListenerHolder.listener;
        if (holder != null) holder.plugin.onAnswerAwake(false);
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingItem item = null;
        synchronized (queue) {
            PendingItem newest = queue.getNewest();
            if (newest != null) {
                item = newest;
            }
        }
        if (item == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Short service from API 34 (which is what leads to onTimeout), data sync on 29 to 33, and
        // no type below 29.
        int foregroundType = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            foregroundType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            foregroundType = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        }
        try {
            Notification note = Notifications.buildAnsweringNotification(
                this, item.label, item.href, item.tag
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(7004, note,
                    foregroundType);
            } else {
                startForeground(7004, note);
            }
        } catch (RuntimeException e) {
            // A failed foreground start is only logged. The queue check below is still scheduled,
            // so late answers are still reported.
            android.util.Log.w("DorvavoAnswer", "could not start in the foreground: " + e);
        }
        current = this;
        PluginHolder holder = ListenerHolder.listener;
        if (holder != null) holder.plugin.onAnswerAwake(true);

        // Check the queue after 15 s. Cancel any earlier checks first so
        // repeated answers don't stack callbacks.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new AnswerServiceTask(this, 0), 15_000L);
        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // The system's foreground time limit ran out: drop everything queued.
        synchronized (queue) {
            // Called with the largest time and a zero age. The returned items are discarded, so
            // unlike checkPending no "couldn't send" notice is shown for them.
            queue.evictOlderThan(Long.MAX_VALUE, 0L);
        }
        stopAnswering();
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        // Same cleanup as stopAnswering, but the plugin is not told.
        handler.removeCallbacksAndMessages(null);
        if (current == this) current = null;
        super.onDestroy();
    }

    /** The running instance, if any. */
    public static volatile AnswerService current;
}

package tech.brimefen.dorvavo.device;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.dorvavo.bridge.Notifications;
import app.dorvavo.bridge.PluginHolder;

import util.ListenerHolder;

/**
 * Foreground service that keeps the app, and so its SSH connections, running in the background.
 * It shows the keep-alive notification under id 7001 and tells the plugin when it ends by itself.
 */
public final class KeepAliveService extends Service {

    /** True from a successful foreground start until the service is destroyed. */
    public static volatile boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = intent != null ? intent.getStringExtra("title") : null;
        String text = intent != null ? intent.getStringExtra("text") : null;
        Notification note = Notifications.buildKeepAliveNotification(
            this, title != null ? title : "Dorvavo", text != null ? text : "Connected");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(7001, note, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(7001, note);
            }
        } catch (RuntimeException e) {
            Log.w("DorvavoKeepAlive", "could not start in the foreground: " + e);
            running = false;
            stopSelf();
            ended("failed");
            return START_NOT_STICKY;
        }
        running = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        // The system's foreground time limit ran out.
        stopSelf();
        ended("timeout");
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void ended(String reason) {
        PluginHolder holder = ListenerHolder.listener;
        if (holder != null) holder.plugin.onKeepAliveEnded(reason);
    }
}

// Stands in for AndroidX's NotificationChannelCompat.Api26Impl under its shrunk name: the channel
// calls, with the compat builder's defaults (no group, no lights, no vibration) filled in.
package k1;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;

public final class i_2 {
    public static NotificationChannel b(int importance, String id, CharSequence name) {
        return new NotificationChannel(id, name, importance);
    }

    public static void c(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    public static void d(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void e(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void g(NotificationChannel channel, String description) {
        channel.setDescription(description);
    }

    public static void h(NotificationChannel channel) {
        channel.setGroup(null);
    }

    public static void j(NotificationChannel channel) {
        channel.setLightColor(0);
    }

    public static void m(NotificationChannel channel, boolean showBadge) {
        channel.setShowBadge(showBadge);
    }

    public static void n(NotificationChannel channel, Uri sound, AudioAttributes audio) {
        channel.setSound(sound, audio);
    }

    public static void p(NotificationChannel channel) {
        channel.setVibrationPattern(null);
    }
}

// Stands in for AndroidX's NotificationCompat.Builder under its shrunk name: holds the fields the
// app sets and hands the building on to the real NotificationCompat.Builder.
package k1;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public final class l_2 {
    public final Context a;
    public final String channelId;
    /** Actions, in order. */
    public final ArrayList<j_2> b = new ArrayList<>();
    /** Content title and text. */
    public CharSequence e;
    public CharSequence f;
    /** Content intent. */
    public PendingIntent g;
    /** Priority. */
    public int i;
    /** Show the "when" time. */
    public boolean j = true;
    public k_2 k;
    /** Group key and group summary. */
    public String l;
    public boolean m;
    /** Category. */
    public String o;
    /** Accent colour. */
    public int q;
    /** Group alert behaviour. */
    public int s;
    /** Foreground service behaviour. */
    public int t;
    /** Holds the small icon, the time and the flags. */
    public final Notification v = new Notification();
    /** Silent. */
    public boolean w;
    public Bitmap largeIcon;

    public l_2(Context context, String channelId) {
        this.a = context;
        this.channelId = channelId;
        v.when = System.currentTimeMillis();
    }

    /** Cuts text to the 5 KB NotificationCompat keeps. */
    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > 5120) return text.subSequence(0, 5120);
        return text;
    }

    public void c(int flag) {
        v.flags |= flag;
    }

    public void d(Bitmap icon) {
        largeIcon = icon;
    }

    public void e(k_2 style) {
        k = style;
    }

    public Notification a() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(a, channelId)
                .setSmallIcon(v.icon)
                .setColor(q)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setPriority(i)
                .setWhen(v.when)
                .setShowWhen(j)
                .setGroup(l)
                .setGroupSummary(m)
                .setCategory(o)
                .setGroupAlertBehavior(s)
                .setForegroundServiceBehavior(t)
                .setSilent(w)
                .setLargeIcon(largeIcon);
        if (k != null) builder.setStyle(k.a());
        for (j_2 action : b) builder.addAction(action.a());
        Notification notification = builder.build();
        notification.flags |= v.flags;
        return notification;
    }
}

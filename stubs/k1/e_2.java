// Stands in for AndroidX's ServiceCompat.Api29Impl / Api34Impl under their shrunk name; hands on to
// the real ServiceCompat.
package k1;

import android.app.Notification;
import android.app.Service;

import androidx.core.app.ServiceCompat;

public final class e_2 {
    public static void e(Service service, int id, Notification notification, int type) {
        ServiceCompat.startForeground(service, id, notification, type);
    }

    public static void f(Service service, int id, Notification notification, int type) {
        ServiceCompat.startForeground(service, id, notification, type);
    }
}

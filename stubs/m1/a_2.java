// Stands in for AndroidX's ContextCompat.startForegroundService under its shrunk name.
package m1;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public final class a_2 {
    public static void i(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}

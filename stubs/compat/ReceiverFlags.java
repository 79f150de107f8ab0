// Stands in for AndroidX's ContextCompat receiver permission under a readable name: before API 33 a
// receiver that isn't exported is guarded by the app's own DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
package compat;

import android.content.Context;

public final class ReceiverFlags {
    public static String forContext(Context context) {
        return context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}

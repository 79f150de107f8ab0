// Stands in for an AndroidX Api34Impl helper under its shrunk name: the context's virtual device id.
package a2;

import android.content.Context;

public final class l_2 {
    public static int f(Context context) {
        return context.getDeviceId();
    }
}

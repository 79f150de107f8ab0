// Stands in for CameraX's PixelJpegRSupportedQuirk: Pixel phones on Android 14 or later.
package androidx.camera.camera2.compat.quirk;

import android.os.Build;

public final class PixelJpegRSupportedQuirk {
    public static boolean load() {
        return "google".equalsIgnoreCase(Build.BRAND) && Build.MODEL.startsWith("Pixel") && Build.VERSION.SDK_INT >= 34;
    }
}

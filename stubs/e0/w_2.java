// Stands in for CameraX (the device's camera) under its shrunk name. There is no lens here: what the
// camera sees is a picture the host gives with see(), the way a lens would; with none it sees nothing.
package e0;

import android.content.Context;

import androidx.camera.core.ImageProxy;

import com.google.common.util.concurrent.ListenableFuture;

public final class w_2 {
    private static volatile ImageProxy scene;

    public final Context context;
    public final Object configProvider;

    public w_2(Context context, Object configProvider) {
        this.context = context;
        this.configProvider = configProvider;
    }

    /** The host puts a picture, as ARGB pixels, in front of the lens; null takes it away. */
    public static void see(int width, int height, int[] argb) {
        if (argb == null) {
            scene = null;
            return;
        }
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < luminance.length; i++) {
            int pixel = argb[i];
            int r = (pixel >> 16) & 0xff, g = (pixel >> 8) & 0xff, b = pixel & 0xff;
            luminance[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        scene = new ImageProxy(width, height, luminance);
    }

    /** A frame of what the lens sees now, or null. */
    public static ImageProxy capture() {
        ImageProxy seen = scene;
        return seen == null ? null : new ImageProxy(seen.width, seen.height, seen.luminance);
    }

    public ListenableFuture initialize() {
        return p0.d_2.immediate(null);
    }
}

// Stands in for AndroidX's EdgeToEdgeApi30 under its shrunk name: content may reach every cutout edge.
package androidx.activity;

import android.view.Window;
import android.view.WindowManager;

public final class a0_2 extends z_2 {
    @Override
    public void a(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}

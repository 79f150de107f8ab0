// Stands in for AndroidX's EdgeToEdgeApi28 under its shrunk name: content may reach short cutout edges.
package androidx.activity;

import android.view.Window;
import android.view.WindowManager;

public class x_2 extends v_2 {
    @Override
    public void a(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}

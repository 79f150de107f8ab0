// Stands in for AndroidX's EdgeToEdgeImpl under its shrunk name: b styles the system bars, a lets the
// window draw into the display cutout.
package k4;

import android.view.View;
import android.view.Window;

import androidx.activity.m0_2;

public interface t0_2 {
    void b(m0_2 statusBarStyle, m0_2 navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark);

    void a(Window window);
}

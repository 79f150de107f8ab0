// Stands in for AndroidX's EdgeToEdgeApi29 under its shrunk name: no contrast scrim behind the bars.
package androidx.activity;

import android.view.View;
import android.view.Window;

public class z_2 extends x_2 {
    @Override
    public void b(m0_2 statusBarStyle, m0_2 navigationBarStyle, Window window, View view, boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.b(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}

// Stands in for AndroidX's SystemBarStyle under its shrunk name: a transparent bar whose darkness the
// detector decides.
package androidx.activity;

import android.graphics.Color;

public final class m0_2 {
    public final a0.e_2 detectDarkMode;

    public m0_2(a0.e_2 detectDarkMode) {
        this.detectDarkMode = detectDarkMode;
    }

    public int scrim(boolean dark) {
        return Color.TRANSPARENT;
    }
}

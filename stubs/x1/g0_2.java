// Stands in for AndroidX's ViewCompat.setOnApplyWindowInsetsListener under its shrunk name.
package x1;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

public final class g0_2 {
    public static void i(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}

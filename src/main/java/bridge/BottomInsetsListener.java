package bridge;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Keeps the scanner's buttons above the navigation bar: the layout's padding plus the bar's inset. */
public final class BottomInsetsListener implements OnApplyWindowInsetsListener {
    public final int basePadding;

    public BottomInsetsListener(int basePadding) {
        this.basePadding = basePadding;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), basePadding + bottom);
        return insets;
    }
}

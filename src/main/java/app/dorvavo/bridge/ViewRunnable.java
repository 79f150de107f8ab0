package app.dorvavo.bridge;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Kind 0 plays confirm feedback on the view; any other kind shows the soft keyboard for it. */
public final class ViewRunnable implements Runnable {
    public final int kind;

    public final View view;

    public ViewRunnable(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // HapticFeedback posts kind 0 only on Android 11 or later, where CONFIRM exists.
                this.view.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
                return;
            default:
                View view = this.view;
                // The cast assumes the input method service exists; flags 0 request the keyboard
                // without forcing it.
                Object systemService = view.getContext().getSystemService("input_method");
                ((InputMethodManager) systemService).showSoftInput(view, 0);
                return;
        }
    }
}

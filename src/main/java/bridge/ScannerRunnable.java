package bridge;

import android.view.View;

import tech.brimefen.dorvavo.device.ScannerActivity;

/** Kind 0 shows the scanner's hint; kind 1 lets scanning go on after a code that was not taken. */
public final class ScannerRunnable implements Runnable {
    public final ScannerActivity activity;
    public final int kind;

    public ScannerRunnable(ScannerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.hintShown = true;
            activity.hint.setVisibility(View.VISIBLE);
        } else {
            activity.busy = false;
        }
    }
}

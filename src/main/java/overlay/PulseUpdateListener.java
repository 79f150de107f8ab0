package overlay;

import android.animation.ValueAnimator;

import tech.brimefen.dorvavo.device.ScannerOverlay;

/** The overlay's pulse: each step sets how far the brackets are drawn in. */
public final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScannerOverlay overlay;

    public PulseUpdateListener(ScannerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        overlay.progress = (float) animation.getAnimatedValue();
        overlay.invalidate();
    }
}

/*
 * Tweens the overlay's displayed hole between two fixed rects as an animator runs, redrawing the
 * overlay at each step.
 */
package overlay;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import tech.brimefen.dorvavo.device.ScannerOverlay;

/** Moves the overlay's brackets from one rect to another as the hole tween runs. */
public final class HoleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScannerOverlay overlay;
    public final RectF from;
    public final RectF to;

    public HoleAnimationListener(ScannerOverlay overlay, RectF from, RectF to) {
        this.overlay = overlay;
        this.from = from;
        this.to = to;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is a fraction, so 0 gives from and 1 gives to. For example, a left of
        // 100 moving to 200 is 125 at 0.25.
        float f = (float) animation.getAnimatedValue();
        overlay.displayHole.set(
            from.left + (to.left - from.left) * f,
            from.top + (to.top - from.top) * f,
            from.right + (to.right - from.right) * f,
            from.bottom + (to.bottom - from.bottom) * f);
        // displayHole is changed in place, so only the invalidate makes the new rect appear.
        overlay.invalidate();
    }
}

/*
 * Each time the overlay reports its hole, this moves the scanner's hint so that its top sits
 * margin pixels below the hole's bottom edge.
 */
package bridge;

import android.graphics.RectF;

import tech.brimefen.dorvavo.device.ScannerActivity;

/** Keeps the scanner's hint a margin below the overlay's hole. */
public final class HoleChangedListener implements callback.HoleListener {
    public final ScannerActivity activity;
    public final float margin;

    public HoleChangedListener(ScannerActivity activity, float margin) {
        this.activity = activity;
        this.margin = margin;
    }

    @Override
    public void accept(RectF hole) {
        // For example, a hole bottom of 600 and a margin of 24 put the hint at y 624.
        activity.hint.setY(hole.bottom + margin);
    }
}

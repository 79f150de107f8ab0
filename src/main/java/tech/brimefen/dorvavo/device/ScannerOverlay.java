/*
 * Draws a dark mask with a rounded square cut out of it, plus four L-shaped brackets around a
 * separately tracked rect, displayHole. onSizeChanged lays out the square hole, rebuilds the mask
 * path and reports the hole to the listener. onDraw rebuilds the brackets on every frame from
 * displayHole and progress. The looping pulse started on attach is kept in holeAnimator, which
 * animateHole and detaching cancel. The animatingHole flag stops a resize or a re-attach from
 * overriding a hole tween.
 */
package tech.brimefen.dorvavo.device;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import callback.HoleListener;

import app.dorvavo.bridge.DispatchTask;
import overlay.HoleAnimationListener;
import app.dorvavo.bridge.OverlayAnimationListener;
import app.dorvavo.bridge.OverlayRunnable;
import overlay.PulseUpdateListener;

/**
 * The scanner reticle drawn over the camera feed: a translucent mask around a rounded
 * square "hole" plus corner brackets that pulse and can tween to a new target rect.
 */
public final class ScannerOverlay extends View {
    public static final int ZERO = 0;
    /**
     * Side of the square hole as a fraction of the view's shorter side.
     */
    private static final float HOLE_WIDTH = 0.68f;
    /**
     * Vertical centre of the hole as a fraction of view height, so the hole sits above the middle.
     */
    private static final float HOLE_TOP = 0.42f;
    private static final float HOLE_RADIUS_DP = 22f;
    private static final float CORNER_DP = 30f;

    /**
     * Layout hole, recomputed in onSizeChanged; the mask is always cut from this rect, never from
     * displayHole.
     */
    public final RectF hole = new RectF();
    /**
     * Read once at construction and used to turn every dp constant into pixels.
     */
    public final float density = getResources().getDisplayMetrics().density;
    public final float cornerRadius = HOLE_RADIUS_DP * density;
    public final float cornerLength = CORNER_DP * density;
    public final Paint maskPaint;
    public final Paint cornerPaint;
    public final Path maskPath;
    public final Path cornerPath;

    /**
     * Rect the brackets are drawn around; it copies hole on layout unless animateHole has taken it
     * over.
     */
    public final RectF displayHole = new RectF();
    public ValueAnimator holeAnimator;
    /**
     * Set by animateHole; while true, onSizeChanged leaves displayHole where it is and
     * onAttachedToWindow starts no pulse.
     */
    public boolean animatingHole;
    /**
     * Pulse amount that onDraw turns into a bracket inset; animateHole resets it to 0 so the
     * brackets sit exactly on the new rect.
     */
    public float progress;
    private static final long HOLE_ANIMATION_DURATION_MS = 180L;

    public HoleListener holeListener;

    /**
     * Tweens the reticle hole to the given rect, grown by 10dp on every side, then runs
     * {@code onDone}. Without system animations the hole jumps there and {@code onDone}
     * runs after 250 ms.
     *
     * @param target hole rect in this view's coordinate space.
     * @param onDone runs once the reticle reaches {@code target}.
     */
    public final void animateHole(Rect target, DispatchTask onDone) {
        animatingHole = true;
        // Stops the pulse or whatever animator holeAnimator holds before the tween begins.
        if (holeAnimator != null) holeAnimator.cancel();

        progress = ZERO;
        // Example: at density 3 each side grows by 30px, so a 200px wide target becomes 260px
        // wide.
        float expansion = density * 10;
        // Copied so the tween's start point stays fixed while displayHole changes during the
        // animation.
        RectF from = new RectF(displayHole);
        RectF to = new RectF(target.left - expansion, target.top - expansion,
            target.right + expansion, target.bottom + expansion);
        if (!getAnimate()) {
            displayHole.set(to);
            invalidate();
            // The jump case waits 180 + 70 = 250 ms before onDone runs.
            postDelayed(new OverlayRunnable(onDone, 0), HOLE_ANIMATION_DURATION_MS + 70L);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(HOLE_ANIMATION_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new HoleAnimationListener(this, from, to));
        animator.addListener(new OverlayAnimationListener(this, onDone));
        animator.start();
    }

    /** Whether system animations are enabled. */
    private boolean getAnimate() {
        // On API 26+ ValueAnimator answers directly; older releases read the global animator
        // duration scale, where a missing setting defaults to 1 (enabled) and only 0 disables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ValueAnimator.areAnimatorsEnabled();
        } else {
            float scale = Settings.Global.getFloat(
                getContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
            return scale != 0f;
        }
    }

    public ScannerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Fill paint for the even-odd mask path.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xB814161B);
        maskPaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFF1F0EC);
        paint.setStyle(Paint.Style.STROKE);
        // Bracket stroke is 4dp, for example 8px at density 2.
        paint.setStrokeWidth(4f * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        cornerPaint = paint;

        Path path = new Path();
        // Even-odd fill leaves the hole unpainted, because points inside it are enclosed by both
        // the full-view rect and the rounded rect.
        path.setFillType(Path.FillType.EVEN_ODD);
        maskPath = path;

        cornerPath = new Path();
    }

    // ----------------------------------------------------------------------------
    // Corner brackets
    // ----------------------------------------------------------------------------

    /**
     * Adds one L-shaped bracket with a rounded {@code quadTo} turn at ({@code corner},
     * {@code edge}); the signs choose which way the horizontal and vertical arms point.
     */
    public final void drawCornerPath(float corner, float edge,
                                float rf, float rf1, float xSign, float ySign) {
        // The stroke starts rf1 along the vertical arm, runs straight to rf from the corner,
        // curves with the corner point as control to rf along the horizontal arm, then runs out to
        // rf1. With xSign 1 and ySign 1 the arms point right and down, which gives the top-left
        // bracket.
        cornerPath.moveTo(corner, edge + rf1 * ySign);
        cornerPath.lineTo(corner, edge + rf * ySign);
        cornerPath.quadTo(corner, edge, corner + rf * xSign, edge);
        cornerPath.lineTo(corner + rf1 * xSign, edge);
    }

    public final RectF getHole() { return hole; }

    public final HoleListener getOnHoleChanged() { return holeListener; }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pulse runs 1400 ms each way and reverses forever, so its fraction goes 0 to 1 and
        // back.
        if (getAnimate() && !animatingHole) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1400L);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new PulseUpdateListener(this));
            animator.start();
            // Kept so that detaching or animateHole can cancel it.
            holeAnimator = animator;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (holeAnimator != null) holeAnimator.cancel();
        // Cleared so a later animateHole skips the cancel.
        holeAnimator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawPath(maskPath, maskPaint);

        // Brackets pulse inward by up to 5dp as progress rises.
        float inset = progress * 5 * density;
        float l = displayHole.left + inset, t = displayHole.top + inset,
              r = displayHole.right - inset, b = displayHole.bottom - inset;
        // Both limits use the width only. Example at density 2: cornerRadius is 44 and
        // cornerLength is 60. A 400px wide hole gives rf 44 and rf1 60, and a 120px one gives rf
        // 30 and rf1 40, so each arm stays within a third of the width.
        float rf = Math.min(cornerRadius, (r - l) / 4);
        float rf1 = Math.min(cornerLength, ((r - l) / 3));
        // Cleared on every frame because drawCornerPath only appends.
        cornerPath.reset();
        drawCornerPath(l, t, rf, rf1, 1f, 1f);
        drawCornerPath(r, t, rf, rf1, -1f, 1f);
        drawCornerPath(l, b, rf, rf1, 1f, -1f);
        drawCornerPath(r, b, rf, rf1, -1f, -1f);
        canvas.drawPath(cornerPath, cornerPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: w 1080 and h 1920 give size 734.4, left 540 − 367.2 = 172.8 and top 806.4 −
        // 367.2 = 439.2.
        float size = Math.min(w, h) * HOLE_WIDTH;
        float left = (float) w / 2 - size / 2;
        float top = (float) h * HOLE_TOP - size / 2;

        hole.set(left, top, left + size, top + size);
        // During a tween, displayHole stays under the animation's control.
        if (!animatingHole) displayHole.set(hole);

        maskPath.reset();
        // Full-view rect first, then the rounded hole; the even-odd fill makes the second one a
        // cut-out.
        maskPath.addRect(0f, 0f, w, h, Path.Direction.CW);
        maskPath.addRoundRect(hole, cornerRadius, cornerRadius, Path.Direction.CW);
        HoleListener listener = holeListener;
        // Reported on every size change, after the mask has been rebuilt.
        if (listener != null) listener.accept(hole);

    }

    public final void setOnHoleChanged(HoleListener l) {
        holeListener = l;
    }
}

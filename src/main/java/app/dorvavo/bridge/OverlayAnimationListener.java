/*
 * When a scanner overlay animation ends, it waits 220 ms and then runs the stored DispatchTask
 * through an OverlayRunnable of kind 1 posted on the overlay view.
 */
package app.dorvavo.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

import tech.brimefen.dorvavo.device.ScannerOverlay;

public final class OverlayAnimationListener extends AnimatorListenerAdapter {
    public final ScannerOverlay overlay;

    public final DispatchTask target;

    public OverlayAnimationListener(ScannerOverlay scannerOverlay, DispatchTask dispatchTask) {
        this.overlay = scannerOverlay;
        this.target = dispatchTask;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        ScannerOverlay scannerOverlay = this.overlay;
        OverlayRunnable overlayRunnable = new OverlayRunnable(this.target, 1);
        // Animator also calls onAnimationEnd after a cancel, so a cancelled animation still
        // schedules the task.
        scannerOverlay.postDelayed(overlayRunnable, 220L);
    }
}

/*
 * Packs a deferred action into a Function0. The constructor stores kind, target and argument, and
 * invoke later casts target and argument to the types that kind expects and runs the matching
 * branch. Each branch either finishes a scanner activity with its text, answers a camera query
 * with a Boolean or Range, or makes one call on the target and returns Unit. A target or argument
 * of the wrong type for its kind fails with ClassCastException.
 */
package app.dorvavo.bridge;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Range;

import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import k0.o2_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import p.j0_2;

import tech.brimefen.dorvavo.device.ScannerActivity;

import y.m0_2;
import y.n0_2;
import y.o0_2;

public final class DispatchTask implements Function0 {

    /**
     * Selects the branch in invoke. Values 0 to 5 each have their own case, and every other value
     * takes the default branch.
     */
    public final int kind;

    public final Object target;

    public final Object argument;

            public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        Object result;
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                ScannerActivity scannerActivity = (ScannerActivity) target;
                String scannedText = (String) argument;
                // The scanned string goes back to the caller under the extra key "text". The
                // activity is then finished so the result reaches the caller.
                Intent resultData = new Intent().putExtra("text", scannedText);
                // The result intent is never null, so RESULT_OK is always the code sent.
                int resultCode = Activity.RESULT_OK;
                if (resultData == null) {
                    resultCode = Activity.RESULT_CANCELED;
                }
                scannerActivity.setResult(resultCode, resultData);
                scannerActivity.finish();
                result = Unit.INSTANCE;
                break;
            case 1:
                j0_2 camera = (j0_2) target;
                List outputs = (List) argument;
                k0.g_2 defaultConfig = v.e_2.a;
                x.s_2 cameraMetadata = camera.a;
                boolean supported = false;
                // Below API 33 the use-case key doesn't exist, so this branch reports false
                // without reading metadata.
                if (Build.VERSION.SDK_INT >= 33) {
                    CameraCharacteristics.Key key = CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES;
                    long[] useCases = (long[]) ((m0_2) cameraMetadata).c(key);
                    // A null or empty array of available use cases also yields false. When use
                    // cases are present, an empty outputs list yields true, since no output fails
                    // the check.
                    if (!(useCases == null || useCases.length == 0)) {
                        HashSet useCaseSet = new HashSet();
                        for (long useCase : useCases) {
                            useCaseSet.add(useCase);
                        }
                        // True only when every output's use case is available.
                        boolean allListed = true;
                        Iterator it = outputs.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (!useCaseSet.contains(((o2_2) it.next()).c.c)) {
                                allListed = false;
                                break;
                            }
                        }
                        supported = allListed;
                    }
                }
                result = Boolean.valueOf(supported);
                break;
            case 2:
                x.s_2 metadata = (x.s_2) target;
                AeFpsRangeLegacyQuirk aeFpsRangeLegacyQuirk = (AeFpsRangeLegacyQuirk) argument;
                CameraCharacteristics.Key fpsKey = CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES;
                Range[] ranges = (Range[]) ((m0_2) metadata).c(fpsKey);
                // getClass() throws NullPointerException here if the quirk argument is null,
                // before any range is examined.
                aeFpsRangeLegacyQuirk.getClass();
                // Pick the 30 fps range with the lowest lower bound, scaling ranges given in fps * 1000.
                Range best = null;
                if (!(ranges == null || ranges.length == 0)) {
                    for (Range candidate : ranges) {
                        Integer upper = (Integer) candidate.getUpper();
                        Integer lower = (Integer) candidate.getLower();
                        // Each bound is scaled on its own: [15000, 30000] becomes [15, 30], while
                        // [15, 30] stays as it is. A value under 1000 is taken as already in fps.
                        if (((Number) candidate.getUpper()).intValue() >= 1000) {
                            upper = Integer.valueOf(((Number) candidate.getUpper()).intValue() / 1000);
                        }
                        if (((Number) candidate.getLower()).intValue() >= 1000) {
                            lower = Integer.valueOf(((Number) candidate.getLower()).intValue() / 1000);
                        }
                        Range scaled = new Range(lower, upper);
                        Integer scaledUpper = (Integer) scaled.getUpper();
                        // With candidates [15, 30], [30, 30] and [7, 24], only the first two have
                        // an upper bound of 30, and [15, 30] wins with its lower bound of 15. On a
                        // tie the earlier range is kept, and if no upper bound is exactly 30 the
                        // result is null.
                        if (scaledUpper != null && scaledUpper.intValue() == 30 && (best == null || ((Number) scaled.getLower()).intValue() < ((Number) best.getLower()).intValue())) {
                            best = scaled;
                        }
                    }
                }
                result = best;
                break;
            case 3:
                ((a0.n_2) target).g((y.a_2) argument);
                result = Unit.INSTANCE;
                break;
            case 4:
                ((CameraManager) target).unregisterAvailabilityCallback((y.a0_2) argument);
                result = Unit.INSTANCE;
                break;
            case 5:
                o0_2 tracker = (o0_2) target;
                n0_2 callback = (n0_2) argument;
                // Unlike case 4 and the default, this case reaches the CameraManager through the
                // tracker's t field instead of taking it as the target.
                tracker.t.unregisterAvailabilityCallback(callback);
                result = Unit.INSTANCE;
                break;
            default:
                ((CameraManager) target).unregisterAvailabilityCallback((n0_2) argument);
                result = Unit.INSTANCE;
                break;
        }
        return result;
    }
}

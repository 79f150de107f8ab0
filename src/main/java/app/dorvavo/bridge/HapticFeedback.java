/*
 * Turns a feedback type name into a vibration on the default vibrator, picking the richest effect
 * that the Android version and the vibrator support. performFeedback first checks that a vibrator
 * exists and that the user's settings allow vibration. On Android 8 and later it builds a
 * VibrationEffect from predefined effects, click compositions, or the oneShot and waveform
 * helpers, and plays it with touch or notification attributes. Older versions get plain
 * millisecond durations and patterns, and "success" may instead post a confirm effect on the given
 * view.
 */
package app.dorvavo.bridge;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.view.View;

import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/** Plays named haptic feedback patterns on the device's vibrator. */
public final class HapticFeedback {

    /** The feedback types {@link #performFeedback} understands. */
    public static final Set<String> KNOWN_TYPES = ArraysKt.toSet(new String[]{
            "tap", "select", "long", "success", "warning", "error", "event"});

    /** Alternating pause/pulse lengths of the "event" pattern. */
    public static final long[] PULSE_TIMINGS = {0, 60, 100, 90};

    public final Context context;

    /** The default vibrator, or null when none is available. */
    public final Vibrator vibrator;

    public HapticFeedback(Context context) {
        this.context = context;
        // VibratorManager exists from API 31; older versions ask for the Vibrator service
        // directly, which may also give null.
        if (Build.VERSION.SDK_INT >= 31) {
            VibratorManager manager = context.getSystemService(VibratorManager.class);
            this.vibrator = manager != null ? manager.getDefaultVibrator() : null;
        } else {
            this.vibrator = context.getSystemService(Vibrator.class);
        }
    }

    /**
     * The platform default amplitude is used when the vibrator cannot vary its strength.
     */
    public static VibrationEffect oneShot(Vibrator vibrator, long durationMs, int amplitude) {
        // Example: oneShot(v, 8, 90) vibrates for 8 ms at amplitude 90, or for 8 ms at the default
        // strength when the vibrator has no amplitude control.
        return VibrationEffect.createOneShot(
                durationMs, !vibrator.hasAmplitudeControl() ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude);
    }

    /**
     * Timings alternate off and on, starting with an off period, and the repeat index -1 plays the
     * pattern once; without amplitude control the amplitudes are dropped.
     */
    public static VibrationEffect waveform(Vibrator vibrator, long[] timings, int[] amplitudes) {
        if (vibrator.hasAmplitudeControl()) {
            return VibrationEffect.createWaveform(timings, amplitudes, -1);
        }
        // Without amplitude control, stretch each pulse to at least 20 ms so it is still felt.
        long[] felt = new long[timings.length];
        for (int i = 0; i < timings.length; i++) {
            // Only the odd (on) entries are raised, so {0, 14, 70, 18} becomes {0, 20, 70, 20},
            // while {0, 22, 80, 22} stays unchanged.
            felt[i] = i % 2 == 1 ? Math.max(timings[i], 20) : timings[i];
        }
        return VibrationEffect.createWaveform(felt, -1);
    }

    /**
     * @param view the page view, used for the platform confirm effect on Android 11 and later.
     * @return whether a vibration was started or posted.
     */
    public final boolean performFeedback(View view, String type) {
        Vibrator vibrator = this.vibrator;
        // With no vibrator service or no vibrator hardware, nothing plays and false is returned.
        if (vibrator == null || !vibrator.hasVibrator()) return false;

        // Only "event" is urgent: it gets the silent-mode check and notification usage. Every
        // other type is gated by the haptic feedback setting, where a missing value counts as on
        // through the default of 1.
        boolean urgent = type.equals("event");
        Context context = this.context;
        if (urgent) {
            // The "event" type ignores the haptic feedback setting but respects silent mode.
            AudioManager audio = context.getSystemService(AudioManager.class);
            if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return false;
            }
        } else if (Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) == 0) {
            return false;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // From API 26 each type is mapped to one effect that is played below; an unknown type
        // returns false before anything vibrates.
        if (sdkInt >= 26) {
            VibrationEffect effect;
            switch (type) {
                case "tap":
                    effect = null;
                    // "tap" and "select" build the same effect: a predefined effect on API 29 and
                    // later, otherwise an 8 ms one-shot at amplitude 90.
                    if (sdkInt >= 29) {
                        effect = VibrationEffect.createPredefined(2);
                    }
                    if (effect == null) {
                        effect = oneShot(vibrator, 8, 90);
                    }
                    break;
                case "select":
                    effect = null;
                    if (sdkInt >= 29) {
                        effect = VibrationEffect.createPredefined(2);
                    }
                    if (effect == null) {
                        effect = oneShot(vibrator, 8, 90);
                    }
                    break;
                case "long":
                    effect = null;
                    if (sdkInt >= 29) {
                        effect = VibrationEffect.createPredefined(5);
                    }
                    if (effect == null) {
                        effect = oneShot(vibrator, 40, 200);
                    }
                    break;
                case "success":
                    float[] scales = {0.7f, 1.0f};
                    effect = null;
                    // On API 30 with click primitive support, two clicks are composed at scales
                    // 0.7 and 1.0, with the second one 70 ms after the first.
                    if (sdkInt >= 30 && vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_CLICK)) {
                        VibrationEffect.Composition composition = VibrationEffect.startComposition();
                        Intrinsics.checkNotNullExpressionValue(composition, "startComposition(...)");
                        int i2 = 0;
                        for (int i3 = 0; i3 < 2; i3++) {
                            float scale = scales[i3];
                            int i4 = i2 + 1;
                            composition.addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, scale, i2 == 0 ? 0 : 70);
                            i2 = i4;
                        }
                        effect = composition.compose();
                    }
                    if (effect == null) {
                        // Otherwise, on API 30 or later with a view, the confirm feedback is
                        // posted on the view and true is returned without using the vibrator;
                        // below API 30 or with no view, pulses of 14 and 18 ms are played 70 ms
                        // apart.
                        if (Build.VERSION.SDK_INT < 30 || view == null) {
                            effect = waveform(vibrator, new long[]{0, 14, 70, 18}, new int[]{0, 150, 0, 230});
                        } else {
                            view.post(new ViewRunnable(view, 0));
                            return true;
                        }
                    }
                    break;
                case "warning":
                    effect = waveform(vibrator, new long[]{0, 22, 80, 22}, new int[]{0, 230, 0, 230});
                    break;
                case "error":
                    effect = waveform(vibrator, new long[]{0, 28, 50, 28, 50, 28}, new int[]{0, 255, 0, 200, 0, 255});
                    break;
                case "event":
                    // Two full-strength pulses of 60 ms and 90 ms, 100 ms apart, the same timings
                    // the pre-Android 8 path uses.
                    effect = waveform(vibrator, PULSE_TIMINGS, new int[]{0, 255, 0, 255});
                    break;
                default:
                    return false;
            }

            // From API 33 the usage is set through VibrationAttributes, and older versions take
            // AudioAttributes; in both cases "event" gets notification usage and every other type
            // gets touch or sonification usage.
            if (Build.VERSION.SDK_INT >= 33) {
                vibrator.vibrate(effect, VibrationAttributes.createForUsage(
                        urgent ? VibrationAttributes.USAGE_NOTIFICATION : VibrationAttributes.USAGE_TOUCH));
            } else {
                vibrator.vibrate(effect, new AudioAttributes.Builder()
                        .setUsage(urgent ? AudioAttributes.USAGE_NOTIFICATION_EVENT : AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
            }
            return true;
        }

        // Before Android 8 there is no VibrationEffect, so plain durations and patterns are used.
        switch (type) {
            case "success":
                // These patterns also start with a 0 ms pause and play once; with no amplitude
                // they are fixed lengths only, for example 15 ms for "select" and 20 ms for "tap".
                vibrator.vibrate(new long[]{0, 20, 70, 25}, -1);
                return true;
            case "select":
                vibrator.vibrate(15);
                return true;
            case "tap":
                vibrator.vibrate(20);
                return true;
            case "long":
                vibrator.vibrate(45);
                return true;
            case "error":
                vibrator.vibrate(new long[]{0, 30, 50, 30, 50, 30}, -1);
                return true;
            case "event":
                vibrator.vibrate(PULSE_TIMINGS, -1);
                return true;
            case "warning":
                vibrator.vibrate(new long[]{0, 30, 80, 30}, -1);
                return true;
            // An unknown type vibrates nothing and returns false, as on the newer path.
            default:
                return false;
        }
    }
}

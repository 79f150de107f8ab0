// Stands in for an API 26 VibrationEffect helper under a readable name.
package vibration;

import android.os.VibrationEffect;

public final class VibrationCompat {
    public static VibrationEffect createOneShot(int amplitude, long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, amplitude);
    }

    public static VibrationEffect createWaveform(long[] timings, int[] amplitudes) {
        return VibrationEffect.createWaveform(timings, amplitudes, -1);
    }

    public static VibrationEffect createTimingWaveform(long[] timings) {
        return VibrationEffect.createWaveform(timings, -1);
    }
}

// Stands in for an API 30 vibration helper under a readable name: adds a click primitive.
package haptics;

import android.os.VibrationEffect;

public final class CompositionHelper {
    public static void addPrimitive(VibrationEffect.Composition composition, float scale, int delay) {
        composition.addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, scale, delay);
    }
}

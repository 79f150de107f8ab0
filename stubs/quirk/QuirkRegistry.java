// Stands in for CameraX's DeviceQuirks under a readable name: the quirks this device has, loaded from
// its build properties.
package quirk;

import androidx.camera.camera2.compat.quirk.PixelJpegRSupportedQuirk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QuirkRegistry {
    public static final List<Object> quirks = new CopyOnWriteArrayList<>();

    static {
        if (PixelJpegRSupportedQuirk.load()) quirks.add(new PixelJpegRSupportedQuirk());
    }

    public static <T> T get(Class<T> type) {
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) return type.cast(quirk);
        }
        return null;
    }
}

// Stands in for CameraX camera2-pipe's metadata wrapper under its shrunk name: c reads a key of the
// camera's characteristics.
package y;

import android.hardware.camera2.CameraCharacteristics;

public final class m0_2 implements x.s_2 {
    public final CameraCharacteristics characteristics;

    public m0_2(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T c(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}

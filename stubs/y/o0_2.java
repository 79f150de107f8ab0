// Stands in for CameraX camera2-pipe's camera-availability tracker under its shrunk name: t is the
// camera service it registers with.
package y;

import android.hardware.camera2.CameraManager;

public final class o0_2 {
    public final CameraManager t;

    public o0_2(CameraManager cameraManager) {
        this.t = cameraManager;
    }
}

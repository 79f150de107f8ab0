// Stands in for CameraX camera2-pipe's availability callback under its shrunk name.
package y;

import android.hardware.camera2.CameraManager;

public final class n0_2 extends CameraManager.AvailabilityCallback {
}

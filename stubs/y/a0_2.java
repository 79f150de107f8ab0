// Stands in for a CameraX camera availability callback under its shrunk name.
package y;

import android.hardware.camera2.CameraManager;

public final class a0_2 extends CameraManager.AvailabilityCallback {
}

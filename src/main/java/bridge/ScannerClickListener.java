/*
 * Handles the scanner's three buttons by kind. Kind 0 ends with RESULT_CANCELED, and kind 1 ends
 * with RESULT_OK and a true type extra. Any other kind toggles the torch on the bound camera and
 * marks the button selected to match.
 */
package bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.camera.lifecycle.LifecycleCamera;

import tech.brimefen.dorvavo.device.ScannerActivity;

/** The scanner's buttons: kind 0 closes, 1 asks to type the code instead, 2 switches the torch. */
public final class ScannerClickListener implements View.OnClickListener {
    public final ScannerActivity activity;
    public final int kind;

    public ScannerClickListener(ScannerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 or 1 falls to the torch branch, not only kind 2.
        switch (kind) {
            case 0:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            case 1:
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("type", true));
                activity.finish();
                return;
            default:
                LifecycleCamera camera = activity.camera;
                // Without a bound camera there is no torch to switch.
                if (camera == null) return;
                // The flag is flipped first, so the camera and the button's selected state are
                // both set from the same new value.
                activity.torchOn = !activity.torchOn;
                camera.enableTorch(activity.torchOn);
                activity.torchButton.setSelected(activity.torchOn);
        }
    }
}

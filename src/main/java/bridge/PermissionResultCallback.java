package bridge;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;

import tech.brimefen.dorvavo.device.ScannerActivity;

/** The camera permission's answer: a refusal ends the scanner with {denied}. */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final ScannerActivity activity;

    public PermissionResultCallback(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // When granted, the camera starts as the activity resumes.
        if (!granted) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("denied", true));
            activity.finish();
        }
    }
}

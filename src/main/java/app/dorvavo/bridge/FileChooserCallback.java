/*
 * Routes the two activity results that FileChooserClient registers for. Kind 0 passes the camera
 * permission answer to the client, and any other kind finishes the waiting web chooser with the
 * picked files. Both paths go through the client's pendingChooser, whose second element is the
 * page's callback.
 */
package app.dorvavo.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.Triple;

/** Result callback of the client's camera permission (0) and file picker (1) launchers. */
public final class FileChooserCallback implements ActivityResultCallback {
    public final int kind;

    public final FileChooserClient client;

    public FileChooserCallback(FileChooserClient fileChooserClient, int i) {
        this.kind = i;
        this.client = fileChooserClient;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0:
                FileChooserClient.handlePermissionResult(this.client, (Boolean) obj);
                return;
            default:
                ActivityResult activityResult = (ActivityResult) obj;
                FileChooserClient fileChooserClient = this.client;
                Triple pendingChooser = fileChooserClient.pendingChooser;
                if (pendingChooser != null) {
                    // Cleared before answering so that a later result finds nothing to answer;
                    // parseResult turns the result code and data into the picked URIs, or null for
                    // a cancelled or empty result.
                    fileChooserClient.pendingChooser = null;
                    ((ValueCallback) pendingChooser.getSecond()).onReceiveValue(WebChromeClient.FileChooserParams.parseResult(activityResult.getResultCode(), activityResult.getData()));
                    return;
                }
                return;
        }
    }
}

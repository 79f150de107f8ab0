/*
 * Extends the bridge's web chrome client so that file inputs asking for camera capture of images
 * or video first get the camera permission. While the permission is asked, the page's view,
 * callback and params wait in pendingChooser. handlePermissionResult then either opens the
 * inherited chooser or launches the params' own intent, whose result FileChooserCallback kind 1
 * delivers. Only one chooser waits at a time.
 */
package app.dorvavo.bridge;

import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebChromeClient;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

public final class FileChooserClient extends BridgeWebChromeClient {
    public final Bridge bridge;
    public final ActivityResultLauncher fileLauncher;
    public final ActivityResultLauncher permissionLauncher;
    /**
     * Holds (view, callback, params) of the chooser waiting on a launcher result, or null when
     * none waits.
     */
    public Triple pendingChooser;

    public FileChooserClient(Bridge bridge) {
        super(bridge);
        Intrinsics.checkNotNullParameter(bridge, "bridge");
        this.bridge = bridge;
        // The kind given to FileChooserCallback picks where each launcher's result goes: 0 for the
        // permission answer, 1 for the file picker.
        this.permissionLauncher = bridge.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FileChooserCallback(this, 0));
        this.fileLauncher = bridge.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileChooserCallback(this, 1));
    }

    public static void handlePermissionResult(FileChooserClient fileChooserClient, Boolean bool) {
        Triple pendingChooser = fileChooserClient.pendingChooser;
        if (pendingChooser == null) {
            return;
        }
        WebChromeClient.FileChooserParams fileChooserParams = (WebChromeClient.FileChooserParams) pendingChooser.getThird();
        ValueCallback valueCallback = (ValueCallback) pendingChooser.getSecond();
        // Cleared first so that the granted path, which hands the chooser to the inherited code,
        // leaves nothing waiting.
        fileChooserClient.pendingChooser = null;
        if (bool.booleanValue()) {
            fileChooserClient.showDefaultFileChooser((WebView) pendingChooser.getFirst(), valueCallback, fileChooserParams);
            return;
        }
        try {
            // On denial the chooser is stored again before the params' own intent is launched, so
            // that FileChooserCallback kind 1 can deliver the picked files.
            fileChooserClient.pendingChooser = pendingChooser;
            fileChooserClient.fileLauncher.launch(fileChooserParams.createIntent());
        } catch (ActivityNotFoundException e) {
            // No activity can handle the intent, so the page's callback gets null and the file
            // input is not left waiting.
            fileChooserClient.pendingChooser = null;
            valueCallback.onReceiveValue(null);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(valueCallback, "callback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "params");
        if (fileChooserParams.isCaptureEnabled()) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            Intrinsics.checkNotNullExpressionValue(acceptTypes, "getAcceptTypes(...)");
            for (String str : acceptTypes) {
                if (Intrinsics.areEqual(str, "image/*") || Intrinsics.areEqual(str, "video/*")) {
                    if (ContextCompat.checkSelfPermission(this.bridge.getContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    // A chooser still waiting for the permission result is answered with null first.
                    Triple pendingChooser = this.pendingChooser;
                    if (pendingChooser != null) {
                        ((ValueCallback) pendingChooser.getSecond()).onReceiveValue(null);
                    }
                    // Returning true tells the WebView that the callback will be answered later,
                    // from the permission result.
                    this.pendingChooser = new Triple(webView, valueCallback, fileChooserParams);
                    this.permissionLauncher.launch("android.permission.CAMERA");
                    return true;
                }
            }
        }
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    /** Opens the inherited file chooser without the camera permission check above. */
    private boolean showDefaultFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }
}

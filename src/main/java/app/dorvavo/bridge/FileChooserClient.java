package app.dorvavo.bridge;

import android.content.ActivityNotFoundException;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.m0_2;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebChromeClient;

import chooser.PendingChooser;

/**
 * Asks for the camera permission before image or video capture choosers; at most one chooser is
 * pending at a time.
 */
public final class FileChooserClient extends BridgeWebChromeClient {
    public final Bridge bridge;
    public final d.c_2 fileLauncher;
    public final d.c_2 permissionLauncher;
    public PendingChooser pendingChooser;

    public FileChooserClient(Bridge bridge) {
        super(bridge);
        t6.h.e("bridge", bridge);
        this.bridge = bridge;
        // Results come back through FileChooserCallback kind 0 for the permission and kind 1 for
        // the file picker.
        this.permissionLauncher = new d.c_2(bridge.registerForActivityResult(new m0_2(2), new FileChooserCallback(this, 0)));
        this.fileLauncher = new d.c_2(bridge.registerForActivityResult(new m0_2(3), new FileChooserCallback(this, 1)));
    }

    /**
     * Granted opens the inherited chooser; denied launches the params' own intent through
     * fileLauncher instead.
     */
    public static void handlePermissionResult(FileChooserClient fileChooserClient, Boolean bool) {
        PendingChooser pendingChooser = fileChooserClient.pendingChooser;
        if (pendingChooser == null) {
            return;
        }
        WebChromeClient.FileChooserParams fileChooserParams = (WebChromeClient.FileChooserParams) pendingChooser.params;
        ValueCallback valueCallback = (ValueCallback) pendingChooser.callback;
        fileChooserClient.pendingChooser = null;
        if (bool.booleanValue()) {
            fileChooserClient.showDefaultFileChooser((WebView) pendingChooser.webView, valueCallback, fileChooserParams);
            return;
        }
        try {
            // The chooser is put back before launch so the file result can reach it.
            fileChooserClient.pendingChooser = pendingChooser;
            fileChooserClient.fileLauncher.a(fileChooserParams.createIntent());
        } catch (ActivityNotFoundException e) {
            // With no activity to handle the intent, the page gets null and nothing stays pending.
            fileChooserClient.pendingChooser = null;
            valueCallback.onReceiveValue(null);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        t6.h.e("webView", webView);
        t6.h.e("callback", valueCallback);
        t6.h.e("params", fileChooserParams);
        if (fileChooserParams.isCaptureEnabled()) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            t6.h.d("getAcceptTypes(...)", acceptTypes);
            for (String str : acceptTypes) {
                if (t6.h.a(str, "image/*") || t6.h.a(str, "video/*")) {
                    if (k1.d_2.a(this.bridge.getContext(), "android.permission.CAMERA") == 0) {
                        // Permission already granted: leave the loop and use the inherited
                        // chooser.
                        break;
                    }
                    // A chooser still waiting for the permission result is answered with null first.
                    PendingChooser pendingChooser = this.pendingChooser;
                    if (pendingChooser != null) {
                        ((ValueCallback) pendingChooser.callback).onReceiveValue(null);
                    }
                    this.pendingChooser = new PendingChooser(webView, valueCallback, fileChooserParams, 27, false);
                    this.permissionLauncher.a("android.permission.CAMERA");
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

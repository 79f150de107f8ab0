package bridge;

import android.graphics.Rect;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.g_2;
import androidx.camera.view.PreviewView;

import app.dorvavo.bridge.DispatchTask;
import app.dorvavo.bridge.NonceStore;
import app.dorvavo.bridge.UrlPatterns;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tech.brimefen.dorvavo.device.ScannerActivity;

/**
 * Kind 22: once the camera provider is ready, binds the scanner's camera and looks at its frames. A
 * code whose text is one of the app's links moves the overlay's hole onto it and then ends the scanner
 * with that text; any other code shows the hint and pauses scanning a moment.
 */
public final class CameraBinder implements Runnable {
    /** How long scanning rests after a code that is not taken. */
    public static final long REJECT_PAUSE_MS = 1500L;

    public final int kind;
    public final Object future;
    public final Object target;

    public CameraBinder(int kind, Object future, Object target) {
        this.kind = kind;
        this.future = future;
        this.target = target;
    }

    @Override
    public void run() {
        ScannerActivity activity = (ScannerActivity) target;
        g_2 provider;
        try {
            provider = (g_2) ((p0.d_2) future).get();
        } catch (Exception e) {
            Log.w("DorvavoScanner", "no camera: " + e);
            return;
        }
        // The activity may have paused while the provider was coming up.
        if (!activity.cameraActive || activity.isFinishing()) return;
        activity.cameraProvider = provider;
        ExecutorService analysis = Executors.newSingleThreadExecutor();
        activity.executor = analysis;
        provider.a.g();
        activity.camera = provider.a.bind(activity, activity.previewView, analysis, frame -> analyze(activity, frame));
    }

    static void analyze(ScannerActivity activity, ImageProxy frame) {
        if (activity.busy) return;
        List<w5.a_2> codes = activity.barcodeScanner.process(frame);
        for (w5.a_2 code : codes) {
            String text = NonceStore.readText(code);
            if (text == null) continue;
            if (UrlPatterns.linkPattern.toPattern().matcher(text).find()) {
                activity.busy = true;
                Rect box = toView(code.box, frame, activity.previewView);
                activity.overlay.post(() -> {
                    if (activity.hapticsEnabled) {
                        Vibrator vibrator = (Vibrator) activity.vibrator.getValue();
                        if (vibrator != null && vibrator.hasVibrator()) {
                            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    }
                    activity.overlay.animateHole(box, new DispatchTask(0, activity, text));
                });
                return;
            }
            activity.busy = true;
            activity.lastScanTime = SystemClock.elapsedRealtime();
            activity.hint.post(activity.showHintRunnable);
            activity.hint.postDelayed(activity.resetRunnable, REJECT_PAUSE_MS);
            return;
        }
    }

    /** The code's box in the preview's coordinates: frames fill the preview from its centre. */
    static Rect toView(Rect box, ImageProxy frame, PreviewView preview) {
        float scale = Math.max(preview.getWidth() / (float) frame.width, preview.getHeight() / (float) frame.height);
        float dx = (preview.getWidth() - frame.width * scale) / 2;
        float dy = (preview.getHeight() - frame.height * scale) / 2;
        return new Rect(
            Math.round(box.left * scale + dx), Math.round(box.top * scale + dy),
            Math.round(box.right * scale + dx), Math.round(box.bottom * scale + dy));
    }
}

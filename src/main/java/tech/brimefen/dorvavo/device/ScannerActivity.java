/*
 * Shows a camera preview that feeds an ML Kit barcode scanner, with an overlay, a delayed hint and
 * three buttons. onCreate builds the views and the scanner, and asks for the camera permission
 * once when it is not granted. onResume starts the camera only when the permission is held and
 * neither cameraActive nor busy is set. It gets the shared CameraX provider future and then
 * attaches a CameraBinder listener, which runs on the main thread when the future completes.
 * onPause undoes this: it cancels the hint, detaches the camera-state observers, calls the
 * provider and shuts down the executor. onDestroy closes the scanner.
 */
package tech.brimefen.dorvavo.device;

import a0.e_2;
import a0.n_2;
import a0.y_2;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.g_2;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;

import bridge.BottomInsetsListener;
import bridge.CameraBinder;
import bridge.HoleChangedListener;
import bridge.PermissionResultCallback;
import bridge.ScannerClickListener;
import bridge.ScannerRunnable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.internal.zzh;

import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import k0.b0_2;

import k4.ch;
import k4.xb;
import k4.yg;

import kotlin.Lazy;
import kotlin.LazyKt;

import t5.f_2;

import tech.brimefen.dorvavo.R;

import v5.b_2;

import y5.a_2;

/**
 * Full-screen QR code scanner: camera preview, overlay, hint text and a torch
 * button. Asks for the camera permission when it isn't granted.
 */
public final class ScannerActivity extends ComponentActivity {

    public ImageButton torchButton;
    public zzh barcodeScanner;
    public g_2 cameraProvider;
    public LifecycleCamera camera;
    public ExecutorService executor;
    /**
     * Set in onResume before the asynchronous camera setup begins, and cleared in onPause, so the
     * camera is not started twice.
     */
    public boolean cameraActive;
    /**
     * Volatile because it may be written off the main thread. While it is true, onResume does not
     * start the camera.
     */
    public volatile boolean busy;
    public PreviewView previewView;
    /**
     * Once true, onResume stops scheduling the delayed hint.
     */
    public boolean hintShown;
    public boolean torchOn;
    public long lastScanTime;
    public ScannerOverlay overlay;
    public TextView hint;
    /**
     * The vibrator is not resolved until it is first used.
     */
    public final Lazy vibrator;
    /**
     * Defaults to true and is replaced in onCreate by the intent's "haptics" extra.
     */
    public boolean hapticsEnabled;
    public final ScannerRunnable showHintRunnable;
    public final ScannerRunnable resetRunnable;
    /**
     * Activity-result launchers must be registered before the activity reaches STARTED, which is
     * why this is done in the constructor rather than later.
     */
    public final ActivityResultLauncher<String> permissionLauncher;

    public ScannerActivity() {
        y_2 vibratorInit = new y_2(4, this);
        vibrator = LazyKt.lazy(vibratorInit);
        hapticsEnabled = true;
        showHintRunnable = new ScannerRunnable(this, 0);
        resetRunnable = new ScannerRunnable(this, 1);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Draw behind the system bars, both transparent and dark.
        EdgeToEdge.enable(this, SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        int orientation;
        // When the smallest screen width is under 600 dp, the activity is locked to portrait;
        // otherwise the system chooses. The request is made only when the value differs from the
        // current one.
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
        setContentView(R.layout.activity_scanner);
        hapticsEnabled = getIntent().getBooleanExtra("haptics", true);
        View _previewView = findViewById(R.id.scanner_preview);
        previewView = (PreviewView) _previewView;
        View _overlay = findViewById(R.id.scanner_overlay);
        overlay = (ScannerOverlay) _overlay;
        View _hint = findViewById(R.id.scanner_hint);
        hint = (TextView) _hint;
        View _torchButton = findViewById(R.id.scanner_torch);
        torchButton = (ImageButton) _torchButton;
        // A polite live region: screen readers announce the hint's text when it changes.
        hint.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        // Converts 28 dp to pixels for the listener that reacts to changes in the overlay's hole.
        float radius = 28 * getResources().getDisplayMetrics().density;
        overlay.setOnHoleChanged(
                new HoleChangedListener(this, radius));

        View bottom = findViewById(R.id.scanner_bottom);
        // Records the layout's own bottom padding before any window insets arrive, and hands it to
        // the insets listener.
        int padBottom = bottom.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(
                bottom,
                new BottomInsetsListener(padBottom));

        // All three buttons share one listener class, told apart by the index 0, 1 or 2.
        findViewById(R.id.scanner_close)
                .setOnClickListener(
                        new ScannerClickListener(
                                this, 0));
        findViewById(R.id.scanner_type)
                .setOnClickListener(
                        new ScannerClickListener(
                                this, 1));
        torchButton.setOnClickListener(
                new ScannerClickListener(
                        this, 2));

        // 256: QR codes only.
        b_2 options = new b_2(256);
        // Builds the scanner client from the ML Kit component registry: a detector for these
        // options, the registry's executor and a logger.
        y5.b_2 scannerFactory = (y5.b_2) f_2.c().a(y5.b_2.class);
        y5.e_2 detector = (y5.e_2) scannerFactory.a.e(options);
        Executor detectorExecutor = (Executor) scannerFactory.b.a.get();
        yg logger = ch.a(!a_2.c() ? "play-services-mlkit-barcode-scanning" : "barcode-scanning");
        barcodeScanner = new zzh(options, detector, detectorExecutor, logger);

        // When it is granted there is nothing to ask; onResume makes the same check before
        // starting the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The permission is requested only on first creation, so a recreated activity (for example
        // after a configuration change) does not ask again.
        if (savedInstanceState == null) {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && !cameraActive
                && !busy) {
            // The flag is set before anything asynchronous, so a repeated onResume during setup
            // skips this block.
            cameraActive = true;
            if (!hintShown) {
                // The hint appears after 12 s unless onPause cancels it first.
                hint.postDelayed(showHintRunnable, 12000L);
            }
            // Get the process-wide camera provider, creating it on first use.
            androidx.camera.lifecycle.d_2 providerState = g_2.b.a;
            ListenableFuture providerFuture;
            synchronized (providerState.a) {
                // getDeviceId exists only from API 34, so older devices use 0. The per-device
                // config entry is created on first use and stored in providerState.
                int deviceId = Build.VERSION.SDK_INT >= 34 ? getDeviceId() : 0;
                LinkedHashMap configs = androidx.camera.lifecycle.e_2.a;
                androidx.camera.lifecycle.f_2 config;
                synchronized (configs) {
                    Integer key = deviceId;
                    Object existing = configs.get(key);
                    if (existing == null) {
                        existing = new androidx.camera.lifecycle.f_2();
                        configs.put(key, existing);
                    }
                    config = (androidx.camera.lifecycle.f_2) existing;
                }
                providerState.e = config;
                providerFuture = (p0.d_2) providerState.b;
                // A null future means the provider has never been initialised. The
                // init-then-configure chain is built once and stored in providerState.b, so later
                // resumes reuse the same future.
                if (providerFuture == null) {
                    e0.w_2 cameraX = new e0.w_2(this, null);
                    p0.d_2 initFuture = p0.d_2.b((ListenableFuture) providerState.c);
                    n_2 initStep = new n_2(2, cameraX);
                    p0.b_2 initialized = p0.f_2.f(initFuture, new a1.b0_2(1, initStep), xb.a());
                    androidx.camera.lifecycle.b_2 configure =
                            new androidx.camera.lifecycle.b_2(providerState, cameraX, this, 0);
                    a1.b0_2 configureStep = new a1.b0_2(2, configure);
                    o0.a_2 directExecutor = xb.a();
                    p0.d_2 ready = p0.f_2.f(initialized, new a1.l_2(20, configureStep), directExecutor);
                    providerState.b = ready;
                    a1.l_2 onDone = new a1.l_2(1, providerState);
                    o0.a_2 doneExecutor = xb.a();
                    ready.addListener(new p0.e_2(0, ready, onDone), doneExecutor);
                    providerFuture = p0.f_2.d(ready);
                }
            }
            // Bind the camera once the provider is ready.
            e_2 toProvider = new e_2(3);
            a1.i_2 mapper = new a1.i_2(3, toProvider);
            o0.a_2 mapExecutor = xb.a();
            p0.d_2 providerReady = p0.f_2.f(providerFuture, new a1.l_2(20, mapper), mapExecutor);
            // The completion listener runs on the main executor, so camera binding happens on the
            // main thread.
            providerReady.addListener(new CameraBinder(22, providerReady, this), ContextCompat.getMainExecutor(this));
        }
    }

    @Override
    public final void onPause() {
        if (cameraActive) {
            cameraActive = false;
            // Stops the pending hint so that it does not show after the activity has left the
            // screen.
            hint.removeCallbacks(showHintRunnable);
            LifecycleCamera bound = camera;
            if (bound != null) {
                b0_2 info = bound.a();
                if (info != null) {
                    // Detach this activity's observers from the camera state.
                    LiveData cameraState = ((k0.c_2) info).s.j();
                    if (cameraState != null) {
                        // Detaches only the observers that belong to this activity, so none remain
                        // attached to the camera state after the pause.
                        cameraState.removeObservers(this);
                    }
                }
            }
            camera = null;
            g_2 provider = cameraProvider;
            if (provider != null) {
                provider.a.g();
            }
            ExecutorService exec = executor;
            if (exec != null) {
                exec.shutdown();
            }
            // The executor is shut down and dropped, so the next start of the camera needs a new
            // one.
            executor = null;
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // The scanner created in onCreate is closed here and never reopened.
        barcodeScanner.close();
        super.onDestroy();
    }
}

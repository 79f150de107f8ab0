// Stands in for ML Kit's BarcodeScannerImpl: runs its detector over a frame and is closed with the
// activity.
package com.google.mlkit.vision.barcode.internal;

import androidx.camera.core.ImageProxy;

import java.util.List;
import java.util.concurrent.Executor;

public final class zzh {
    public final v5.b_2 options;
    public final y5.e_2 detector;
    public final Executor executor;
    public final k4.yg logger;

    public zzh(v5.b_2 options, y5.e_2 detector, Executor executor, k4.yg logger) {
        this.options = options;
        this.detector = detector;
        this.executor = executor;
        this.logger = logger;
    }

    public List<w5.a_2> process(ImageProxy frame) {
        return detector.a(frame);
    }

    public void close() {
        detector.closed = true;
    }
}

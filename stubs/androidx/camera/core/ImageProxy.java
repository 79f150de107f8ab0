// Stands in for CameraX's ImageProxy: one camera frame, its size and its luminance (Y) plane.
package androidx.camera.core;

public final class ImageProxy {
    public final int width;
    public final int height;
    public final byte[] luminance;
    public volatile boolean closed;

    public ImageProxy(int width, int height, byte[] luminance) {
        this.width = width;
        this.height = height;
        this.luminance = luminance;
    }

    public void close() {
        closed = true;
    }
}

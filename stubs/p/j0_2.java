// Stands in for CameraX camera2-pipe's camera info under its shrunk name: a is its metadata.
package p;

public final class j0_2 {
    public final x.s_2 a;

    public j0_2(x.s_2 metadata) {
        this.a = metadata;
    }
}

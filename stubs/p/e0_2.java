// Stands in for CameraX camera2-pipe's use-case camera config under its shrunk name: its lazily made
// stream maps (c, d), provider choice (e) and custom session configuration (f).
package p;

public final class e0_2 {
    public final e6.i_2 c;
    public final e6.i_2 d;
    public final e6.i_2 e;
    public final e6.i_2 f;

    public e0_2(e6.i_2 c, e6.i_2 d, e6.i_2 e, e6.i_2 f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}

// Stands in for CameraX camera2-pipe's use-case camera config under its shrunk name: its lazily made
// stream maps (c, d), provider choice (e) and custom session configuration (f).
package p;

import kotlin.Lazy;

public final class e0_2 {
    public final Lazy c;
    public final Lazy d;
    public final Lazy e;
    public final Lazy f;

    public e0_2(Lazy c, Lazy d, Lazy e, Lazy f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}

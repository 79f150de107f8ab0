// Stands in for CameraX's effects processor under a readable name: output surfaces and renderer.
package effects;

import java.util.LinkedHashMap;
import java.util.Map;

import processing.DeferredSurface;
import processing.SurfaceSession;

public final class SurfaceTracker {
    public final Map<DeferredSurface, android.view.Surface> surfaces = new LinkedHashMap<>();
    public final SurfaceSession session;

    public SurfaceTracker(SurfaceSession session) {
        this.session = session;
    }
}

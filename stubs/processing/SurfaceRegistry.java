// Stands in for CameraX's DefaultSurfaceProcessor under a readable name: output surfaces and renderer.
package processing;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SurfaceRegistry {
    public final Map<DeferredSurface, android.view.Surface> surfaces = new LinkedHashMap<>();
    public final SurfaceSession session;

    public SurfaceRegistry(SurfaceSession session) {
        this.session = session;
    }
}

// Stands in for CameraX's OpenGL renderer under a readable name: its texture, its EGL display and the
// output surfaces it has let go, in order.
package processing;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public final class SurfaceSession {
    public final int textureId;
    public final Object eglDisplay;
    public final List<Surface> releasedSurfaces = new ArrayList<>();

    public SurfaceSession(int textureId, Object eglDisplay) {
        this.textureId = textureId;
        this.eglDisplay = eglDisplay;
    }

    public void releaseSurface(Surface surface, boolean release) {
        releasedSurfaces.add(surface);
        if (release) surface.release();
    }
}

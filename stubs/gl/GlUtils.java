// Stands in for CameraX's GLUtils under a readable name. There is no GL context here, so it keeps the
// book a renderer keeps: which textures are released and which displays had a texture deleted, in order.
package gl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GlUtils {
    public static final Set<Integer> releasedTextures = ConcurrentHashMap.newKeySet();
    public static final List<Object> deletedOn = new ArrayList<>();

    public static void markTextureReleased(int textureId, boolean released) {
        if (released) releasedTextures.add(textureId);
        else releasedTextures.remove(textureId);
    }

    public static synchronized void deleteTexture(Object eglDisplay) {
        deletedOn.add(eglDisplay);
    }
}

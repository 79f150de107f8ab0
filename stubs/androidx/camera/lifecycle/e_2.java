// Stands in for CameraX's configuration cache under its shrunk name: configurations by device id.
package androidx.camera.lifecycle;

import java.util.LinkedHashMap;

public final class e_2 {
    public static final LinkedHashMap a = new LinkedHashMap();
}

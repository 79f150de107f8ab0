// Stands in for CameraX camera2-pipe's camera graph factory under its shrunk name: builds a graph for
// an operating mode and session configuration.
package u;

import java.util.Map;

public interface i_2 {
    Object a(int operatingMode, k0.g2_2 custom, boolean highSpeed, p.w_2 context, Object parameters, Map streams, Map outputs);
}

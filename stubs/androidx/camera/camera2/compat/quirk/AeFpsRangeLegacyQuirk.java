// Stands in for CameraX's AeFpsRangeLegacyQuirk: legacy cameras that want a 30 fps AE range.
package androidx.camera.camera2.compat.quirk;

public final class AeFpsRangeLegacyQuirk {
}

package common;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

/**
 * One object holding a target, read by kind: 27 holds the SshManager that transport events go to,
 * and the camera's output configuration reads a StreamConfigurationMap (the base that
 * JpegRSizeFilter narrows).
 */
public class PluginConfig {
    public final int kind;
    public final Object target;

    public PluginConfig(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Integer[] getOutputFormats() {
        int[] formats = ((StreamConfigurationMap) target).getOutputFormats();
        if (formats == null) return null;
        Integer[] boxed = new Integer[formats.length];
        for (int i = 0; i < formats.length; i++) boxed[i] = formats[i];
        return boxed;
    }

    public long getOutputMinFrameDuration(int format, Size size) {
        return ((StreamConfigurationMap) target).getOutputMinFrameDuration(format, size);
    }

    public Size[] getOutputSizes(int format) {
        return ((StreamConfigurationMap) target).getOutputSizes(format);
    }
}

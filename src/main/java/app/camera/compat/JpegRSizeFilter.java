package app.camera.compat;

import android.graphics.ImageFormat;
import android.util.Size;

import androidx.camera.camera2.compat.quirk.PixelJpegRSupportedQuirk;

import common.PluginConfig;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import quirk.QuirkRegistry;

/**
 * Hides the JPEG_R format when PixelJpegRSupportedQuirk is present. Without the quirk, every method here
 * returns whatever the base config returns.
 */
public final class JpegRSizeFilter extends PluginConfig {
    @Override
    public final Integer[] getOutputFormats() {
        Integer[] outputFormats = super.getOutputFormats();
        if (QuirkRegistry.get(PixelJpegRSupportedQuirk.class) == null) {
            return outputFormats;
        }
        if (outputFormats == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (Integer num : outputFormats) {
            int intValue = num.intValue();
            // Only JPEG_R is dropped. The other formats keep their order, and a null format list
            // stays null.
            if (intValue != ImageFormat.JPEG_R) {
                arrayList.add(num);
            }
        }
        return (Integer[]) arrayList.toArray(new Integer[0]);
    }

    @Override
    public final long getOutputMinFrameDuration(int format, Size size) {
        Intrinsics.checkNotNullParameter(size, "size");
        // With the quirk, JPEG_R reports a zero minimum frame duration and no sizes, which matches
        // its removal from the format list.
        if (format == ImageFormat.JPEG_R) {
            if (QuirkRegistry.get(PixelJpegRSupportedQuirk.class) != null) {
                return 0L;
            }
        }
        return super.getOutputMinFrameDuration(format, size);
    }

    @Override
    public final Size[] getOutputSizes(int format) {
        if (format != ImageFormat.JPEG_R) {
            return super.getOutputSizes(format);
        }
        if (QuirkRegistry.get(PixelJpegRSupportedQuirk.class) != null) {
            return null;
        }
        return super.getOutputSizes(format);
    }

    public JpegRSizeFilter(int i, Object obj) {
        super(i, obj);
    }
}

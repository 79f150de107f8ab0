// Stands in for ML Kit's barcode detector under its shrunk name: finds QR codes in a frame's luminance,
// decoding with ZXing.
package y5;

import android.graphics.Rect;

import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import v5.b_2;

public final class e_2 {
    public final b_2 options;
    public volatile boolean closed;

    public e_2(b_2 options) {
        this.options = options;
    }

    public List<w5.a_2> a(ImageProxy frame) {
        if (closed || (options.formats & 256) == 0) return Collections.emptyList();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
            frame.luminance, frame.width, frame.height, 0, 0, frame.width, frame.height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException none) {
            return Collections.emptyList();
        }
        byte[] bytes = null;
        Object segments = result.getResultMetadata() != null ? result.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS) : null;
        if (segments instanceof List && !((List<?>) segments).isEmpty()) bytes = (byte[]) ((List<?>) segments).get(0);
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        // The box spans ZXing's result points, which for a QR code are pattern centres, so it is
        // smaller than the whole code.
        for (ResultPoint point : result.getResultPoints()) {
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        // At most one code comes back per frame, where ML Kit can report several.
        List<w5.a_2> found = new ArrayList<>();
        found.add(new w5.a_2(new w5.b_2(result.getText(), bytes), new Rect((int) left, (int) top, (int) right, (int) bottom)));
        return found;
    }
}

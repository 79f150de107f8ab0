package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.brimefen.dorvavo.device.ScannerActivity;

/** scanQr opens the scanner; what the camera sees decides the answer. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private App app;
    private String callbackId;

    @Before
    public void openScanner() throws Exception {
        app = App.start();
    }

    @After
    public void lensCovered() {
        e0.w_2.see(0, 0, null);
    }

    private ScannerActivity scan() throws Exception {
        callbackId = app.post("DorvavoDevice", "scanQr", new JSONObject());
        app.runLoopers();
        return (ScannerActivity) app.child.get();
    }

    /** A QR code of the text, 240 px, on a white 480x640 picture at (120, 200). */
    private static void cameraSees(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[480 * 640];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) pixels[(200 + y) * 480 + 120 + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        e0.w_2.see(480, 640, pixels);
    }

    /** Time passes, on the device's clock and the real one, until the scan is answered or ms run out. */
    private JSONObject answerWithin(long ms) throws Exception {
        for (long waited = 0; waited < ms; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            app.runLoopers();
            for (JSONObject message : app.take()) {
                if (callbackId.equals(message.getString("callbackId"))) return message.getJSONObject("data");
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aLinkCodeIsTakenOnceTheHoleIsOnIt() throws Exception {
        ScannerActivity scanner = scan();
        cameraSees("tether://pair?c=abc123");
        assertEquals("tether://pair?c=abc123", answerWithin(5000).getString("text"));
        assertTrue(scanner.isFinishing());
        // The code sits in the middle of the frame, so the hole moved from 42% of the height to the middle.
        float height = scanner.overlay.getHeight();
        assertTrue(height > 0);
        assertEquals(height * 0.42f, scanner.overlay.hole.centerY(), 1f);
        assertEquals(height / 2, scanner.overlay.displayHole.centerY(), height * 0.03f);
    }

    @Test
    public void anotherCodeIsNotTakenButShowsTheHint() throws Exception {
        ScannerActivity scanner = scan();
        cameraSees("hello");
        assertNull(answerWithin(1000));
        assertFalse(scanner.isFinishing());
        assertEquals(View.VISIBLE, scanner.hint.getVisibility());
        cameraSees("inyon://hub?x=1");
        assertEquals("inyon://hub?x=1", answerWithin(5000).getString("text"));
    }

    @Test
    public void hintShowsAfterTwelveSecondsWithNothingFound() throws Exception {
        ScannerActivity scanner = scan();
        assertEquals(View.INVISIBLE, scanner.hint.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, scanner.hint.getVisibility());
    }

    @Test
    public void buttonsAnswerTypeCancelAndSwitchTheTorch() throws Exception {
        ScannerActivity scanner = scan();
        scanner.findViewById(R.id.scanner_torch).performClick();
        assertTrue(scanner.camera.torch);
        assertTrue(scanner.torchButton.isSelected());
        scanner.findViewById(R.id.scanner_torch).performClick();
        assertFalse(scanner.camera.torch);
        scanner.findViewById(R.id.scanner_type).performClick();
        assertTrue(answerWithin(1000).getBoolean("type"));
        scan().findViewById(R.id.scanner_close).performClick();
        assertTrue(answerWithin(1000).getBoolean("cancelled"));
    }

    @Test
    public void refusedCameraAnswersDenied() throws Exception {
        shadowOf(app.activity.getApplication()).denyPermissions("android.permission.CAMERA");
        app.refused.add("android.permission.CAMERA");
        callbackId = app.post("DorvavoDevice", "scanQr", new JSONObject());
        assertTrue(answerWithin(1000).getBoolean("denied"));
    }
}

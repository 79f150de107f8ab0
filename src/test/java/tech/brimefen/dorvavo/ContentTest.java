/*
 * Robolectric tests that start the whole app and drive DorvavoDevice the way the page does. Each
 * test posts calls through App and checks either the reply's data or its error code. A seven-byte
 * temporary picture serves as the file for the clipboard, keyboard and chooser cases. The tests
 * cover clipboard reads, keyboard content commits, haptics, host lookup, frame isolation and a
 * file input that captures from the camera.
 */
package tech.brimefen.dorvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.text.InputType;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clipboard, keyboard paste, haptics, look-up, frames, the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private App app;
    private File picture;

    @Before
    public void startApp() throws Exception {
        app = App.start();
        DeviceFiles.install();
        picture = File.createTempFile("picture", ".png");
        // Seven bytes, so the clipboard test can check size 7 and a fixed base64 value.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
    }

    /**
     * Returns the whole reply message; callers read data on success or error.code on rejection.
     */
    private JSONObject device(String method, String options) throws Exception {
        return app.call("DorvavoDevice", method, new JSONObject(options));
    }

    private void copy(ClipData clip) {
        app.activity.getSystemService(ClipboardManager.class).setPrimaryClip(clip);
    }

    private ClipData fileClip(File file) {
        // One file item offered under three MIME types; readClipboardFile is expected to report
        // image/png.
        return new ClipData("copied", new String[] {"text/plain", "image/*", "image/png"}, new ClipData.Item(DeviceFiles.share(file.getPath())));
    }

    @Test
    public void clipboardGivesTextAndFiles() throws Exception {
        // Before anything is copied, the text read gives an empty string rather than failing.
        assertEquals("", device("readClipboardText", "{}").getJSONObject("data").getString("text"));
        copy(ClipData.newPlainText("copied", "copied words"));
        assertEquals("copied words", device("readClipboardText", "{}").getJSONObject("data").getString("text"));
        // Plain text is not a file, so the data object comes back with no keys.
        assertEquals(0, device("readClipboardFile", "{}").getJSONObject("data").length());
        copy(fileClip(picture));
        JSONObject file = device("readClipboardFile", "{}").getJSONObject("data");
        assertEquals(picture.getName(), file.getString("name"));
        assertEquals("image/png", file.getString("type"));
        assertEquals(7, file.getInt("size"));
        // The base64 of the seven bytes written in startApp, with no line breaks.
        assertEquals("iVBORwECAw==", file.getString("data"));
        File big = File.createTempFile("big", ".bin");
        try (RandomAccessFile bytes = new RandomAccessFile(big, "rw")) {
            // 26 MB is one more than ClipFiles.MAX_BYTES, so the reported size alone yields
            // TOO_LARGE.
            bytes.setLength(26L * 1024 * 1024);
        }
        copy(fileClip(big));
        assertEquals("TOO_LARGE", device("readClipboardFile", "{}").getJSONObject("error").getString("code"));
    }

    @Test
    public void keyboardImagesReachAListeningPage() throws Exception {
        Uri shared = DeviceFiles.share(picture.getPath());
        // With no pasteFile listener, the commit is refused.
        assertFalse(app.commitContent(shared, "image/png", InputType.TYPE_CLASS_TEXT));
        String pasted = app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'pasteFile'}"));
        String failed = app.post("DorvavoDevice", "addListener", new JSONObject("{eventName:'pasteError'}"));
        app.runLoopers();
        // A password field refuses content even with listeners in place.
        assertFalse(app.commitContent(shared, "image/png", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        assertTrue(app.commitContent(shared, "image/png", InputType.TYPE_CLASS_TEXT));
        // The first message after the commit is the pasteFile event, carrying that listener's
        // callback id.
        JSONObject event = app.until(pasted, 5000).get(0);
        assertEquals(pasted, event.getString("callbackId"));
        assertEquals(picture.getName(), event.getJSONObject("data").getString("name"));
        // The keyboard still accepts a URI for a missing file; the failure arrives afterwards as a
        // pasteError event.
        assertTrue(app.commitContent(DeviceFiles.share("/no/such/file.png"), "image/png", InputType.TYPE_CLASS_TEXT));
        event = app.until(failed, 5000).get(0);
        assertEquals("Couldn't read the pasted file", event.getJSONObject("data").getString("message"));
    }

    @Test
    public void hapticsDriveTheVibratorForKnownKinds() throws Exception {
        Vibrator vibrator = app.activity.getSystemService(VibratorManager.class).getDefaultVibrator();
        // Declaring a supported primitive lets success play as a composed effect, expected here as
        // two segments.
        shadowOf(vibrator).setSupportedPrimitives(List.of(1));
        assertTrue(device("haptic", "{kind:'success'}").getJSONObject("data").getBoolean("played"));
        assertEquals(2, shadowOf(vibrator).getPrimitiveSegmentsInPrimitiveEffects().size());
        // An unknown kind is rejected with BAD_REQUEST, while a call with no kind still plays.
        assertEquals("BAD_REQUEST", device("haptic", "{kind:'buzz'}").getJSONObject("error").getString("code"));
        assertTrue(device("haptic", "{}").getJSONObject("data").getBoolean("played"));
    }

    @Test
    public void lookUpResolvesNames() throws Exception {
        // Surrounding spaces are trimmed, and a blank host is rejected as BAD_HOST.
        assertTrue(device("lookUp", "{host:' localhost '}").getJSONObject("data").getJSONArray("addresses").toString().contains("127.0.0.1"));
        assertEquals("BAD_HOST", device("lookUp", "{host:'  '}").getJSONObject("error").getString("code"));
        // An unresolvable name gives an empty address list, not an error.
        assertEquals(0, device("lookUp", "{host:'no-such-host.invalid'}").getJSONObject("data").getJSONArray("addresses").length());
    }

    @Test
    public void framesAreNotIsolatedWithoutWebMessageListeners() throws Exception {
        assertFalse(device("framesIsolated", "{}").getJSONObject("data").getBoolean("isolated"));
    }

    @Test
    public void capturingFileInputAsksForTheCameraFirst() throws Exception {
        // Camera access is denied at first so the chooser must ask; App grants the prompt because
        // refused is still empty.
        shadowOf(app.activity.getApplication()).denyPermissions("android.permission.CAMERA");
        List<Uri[]> received = app.fileInput("image/*", true);
        app.runLoopers();
        // The permission prompt comes before the GET_CONTENT screen opens.
        assertEquals("android.permission.CAMERA", shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.intent.action.GET_CONTENT", app.systemScreen.intent.getAction());
        // Picking on the opened screen hands the page one array holding that URI.
        app.pick(DeviceFiles.share(picture.getPath()));
        app.runLoopers();
        assertEquals(1, received.size());
        assertEquals(DeviceFiles.share(picture.getPath()), received.get(0)[0]);

        shadowOf(app.activity.getApplication()).denyPermissions("android.permission.CAMERA");
        // This time the prompt is refused, yet the chooser still opens the content screen.
        app.refused.add("android.permission.CAMERA");
        received = app.fileInput("image/*", true);
        app.runLoopers();
        assertEquals("image/*", app.systemScreen.intent.getType());
        // Leaving with result code 0, the cancel result, gives the page null rather than an array.
        app.leaveSystemScreen(0);
        app.runLoopers();
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }
}

/*
 * Drives the app under Robolectric from a script of JSON lines named by the start system property,
 * playing both the page's calls and the user's actions. run starts the App, installs DeviceFiles,
 * then echoes each line with "> " and hands it to step, which acts on the first key it recognises
 * and then lets time pass through settle or wait. After each line run prints the notifications,
 * the system screen's intent action if one is showing, any file-input results gathered so far, and
 * the scanner's hint and torch state when a ScannerActivity is on top. fileInputs is shared: step
 * adds result lists to it and run empties them.
 */
package tech.brimefen.dorvavo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import android.view.View;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.brimefen.dorvavo.device.ScannerActivity;

/**
 * The start command: launches MainActivity and plays the page's and the user's part from a file of JSON
 * lines (-Dstart=FILE), printing every reply and event, and the notifications showing, after each line.
 * Not a test: the test run leaves it out; `./start FILE` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    private final PrintStream out = System.out;
    private App app;
    /**
     * Lists returned by app.fileInput are kept for the whole run and drained after every line, so
     * a result that arrives late is printed after whichever line comes next.
     */
    private final List<List<Uri[]>> fileInputs = new java.util.ArrayList<>();

    @Test
    public void run() throws Exception {
        String file = System.getProperty("start");
        if (file == null) throw new IllegalArgumentException("give the file of JSON lines as -Dstart=FILE");
        app = App.start();
        DeviceFiles.install();
        // Prints what the app sent while starting, before the first script line is read.
        print(app.take());
        try (BufferedReader lines = Files.newBufferedReader(Paths.get(file))) {
            String line;
            while ((line = lines.readLine()) != null) {
                // Blank lines and lines starting with # are skipped without being echoed.
                if (line.isBlank() || line.startsWith("#")) continue;
                out.println("> " + line);
                step(new JSONObject(line));
                out.println(new JSONObject().put("notifications", app.notifications()));
                if (app.systemScreen != null) out.println(new JSONObject().put("screen", app.systemScreen.intent.getAction()));
                for (List<Uri[]> received : fileInputs) {
                    while (!received.isEmpty()) {
                        Uri[] files = received.remove(0);
                        org.json.JSONArray names = new org.json.JSONArray();
                        // A null entry prints as JSON null, while an empty array prints as [].
                        if (files != null) for (Uri picked : files) names.put(picked.toString());
                        out.println(new JSONObject().put("fileInput", files == null ? JSONObject.NULL : names));
                    }
                }
                // If child.get() gives null, instanceof is false and nothing is printed.
                if (app.child != null && app.child.get() instanceof ScannerActivity) {
                    ScannerActivity scanner = (ScannerActivity) app.child.get();
                    out.println(new JSONObject().put("scanner", new JSONObject()
                        .put("hint", scanner.hint.getVisibility() == View.VISIBLE)
                        .put("torch", scanner.camera != null && scanner.camera.torch)));
                }
            }
        }
    }

    private void step(JSONObject line) throws Exception {
        if (line.has("pluginId")) {
            String callbackId = app.post(line.getString("pluginId"), line.getString("methodName"), line.optJSONObject("options"));
            // Methods whose names end in Listener pass null to until instead of this call's id;
            // other methods wait up to 60000 ms for the reply to callbackId.
            boolean listener = line.getString("methodName").endsWith("Listener");
            print(app.until(listener ? null : callbackId, 60000));
            settle(300);
        } else if (line.has("tap")) {
            // The tap value may be any JSON type and is turned into a string; action is null when
            // absent.
            app.tap(line.get("tap").toString(), line.optString("action", null));
            settle(300);
        } else if (line.has("wait")) {
            // wait is given in seconds and may be fractional. For example, 1.25 becomes 1250 ms,
            // and the loop runs 13 rounds of 100 ms (waited 0 to 1200).
            long end = Duration.ofMillis((long) (line.getDouble("wait") * 1000)).toMillis();
            for (long waited = 0; waited < end; waited += 100) {
                // Each round moves the shadow main looper on by 100 ms and also sleeps 100 ms of
                // real time, so threads outside the looper get matching time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                app.runLoopers();
                print(app.take());
            }
        } else if (line.has("grant")) {
            // grant removes the name from app.refused before granting, and deny adds it, so both
            // views of a permission agree.
            app.refused.remove(line.getString("grant"));
            shadowOf(app.activity.getApplication()).grantPermissions(line.getString("grant"));
            settle(300);
        } else if (line.has("deny")) {
            app.refused.add(line.getString("deny"));
            shadowOf(app.activity.getApplication()).denyPermissions(line.getString("deny"));
            settle(300);
        } else if (line.has("back")) {
            app.leaveSystemScreen(0);
            settle(300);
        } else if (line.has("allow")) {
            // The package is first marked as ignoring battery optimizations, so the app sees that
            // exemption once the screen is left with -1; back leaves with 0 and marks nothing.
            shadowOf(app.activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.activity.getPackageName(), true);
            app.leaveSystemScreen(-1);
            settle(300);
        } else if (line.has("camera")) {
            if (line.isNull("camera")) {
                e0.w_2.see(0, 0, null);
            } else {
                BufferedImage picture = ImageIO.read(new File(line.getString("camera")));
                int width = picture.getWidth(), height = picture.getHeight();
                // getRGB with a scan size of width gives width*height ARGB ints row by row, the
                // layout see reads.
                e0.w_2.see(width, height, picture.getRGB(0, 0, width, height, null, 0, width));
            }
            // The longer settle lets the 100 ms frame loop deliver several frames to the analyzer.
            settle(1500);
        } else if (line.has("press")) {
            // press looks up the id name in the child activity if there is one, otherwise in the
            // main activity.
            android.app.Activity top = app.child != null ? app.child.get() : app.activity;
            int id = top.getResources().getIdentifier(line.getString("press"), "id", top.getPackageName());
            top.findViewById(id).performClick();
            settle(300);
        } else if (line.has("copy")) {
            clipboard().setPrimaryClip(ClipData.newPlainText("copied", line.getString("copy")));
            settle(100);
        } else if (line.has("copyFile")) {
            // copyFile also needs a type key, which becomes the clip's only MIME type.
            clipboard().setPrimaryClip(new ClipData("copied", new String[] {line.getString("type")},
                new ClipData.Item(DeviceFiles.share(line.getString("copyFile")))));
            settle(100);
        } else if (line.has("keyboard")) {
            // inputType defaults to TYPE_CLASS_TEXT when the line leaves it out.
            boolean taken = app.commitContent(DeviceFiles.share(line.getString("keyboard")), line.getString("type"),
                line.optInt("inputType", android.text.InputType.TYPE_CLASS_TEXT));
            out.println(new JSONObject().put("committed", taken));
            settle(300);
        } else if (line.has("fileInput")) {
            JSONObject input = line.getJSONObject("fileInput");
            List<Uri[]> received = app.fileInput(input.getString("accept"), input.optBoolean("capture"));
            fileInputs.add(received);
            settle(300);
        } else if (line.has("pick")) {
            app.pick(DeviceFiles.share(line.getString("pick")));
            settle(300);
        } else if (line.has("idle")) {
            shadowOf(app.activity.getSystemService(PowerManager.class)).setIsDeviceIdleMode(line.getBoolean("idle"));
            // The idle mode is set before the broadcast, so receivers that read isDeviceIdleMode
            // see the new value.
            app.activity.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
            settle(300);
        } else if (line.has("background")) {
            // background runs pause then stop, and foreground runs restart then resume, following
            // the activity lifecycle order.
            app.controller.pause().stop();
            settle(300);
        } else if (line.has("foreground")) {
            app.controller.restart().resume();
            settle(300);
        } else {
            // Keys are tried in the order above, so a line with several known keys acts only on
            // the first one.
            throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /** Lets a moment pass, the device's clock with the real one, printing what arrives. */
    private void settle(long quietMs) throws Exception {
        // Works in 20 ms rounds. For example, 300 gives 15 rounds, each advancing the main looper,
        // running the app's loopers, printing replies and then sleeping 20 ms.
        for (long waited = 0; waited < quietMs; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            app.runLoopers();
            print(app.take());
            Thread.sleep(20);
        }
    }

    private ClipboardManager clipboard() {
        return app.activity.getSystemService(ClipboardManager.class);
    }

    private void print(java.util.List<JSONObject> messages) {
        for (JSONObject message : messages) out.println(message);
    }
}

/*
 * Line-oriented channel that sends output as batches of text lines in streamLines events. Reader
 * tasks call appendLines. A timer task flushes after 30 ms unless the batch reaches 1000 lines
 * first. The reader's end-of-stream path does a final flush, sets eof and emits the exit code.
 */
package ssh;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.LineBuffer;

import util.Bootstrap;

public final class StreamChannel extends SessionChannel {
    /**
     * True while a timer flush is pending, so only one is scheduled at a time.
     */
    public boolean flushScheduled;
    /**
     * Set after the final flush; a timer task that runs later sends nothing.
     */
    public boolean eof;
    public final SessionPool manager;
    public final LineBuffer buffer;
    public final ArrayList pendingLines;

    public StreamChannel(SessionPool sshConnectionPool, String str, SessionCloser sessionCloser) {
        super(str, sessionCloser);
        this.manager = sshConnectionPool;
        LineBuffer lineBuffer = new LineBuffer();
        // Starts at 256 bytes, the size the reader resets it to after the buffer has grown past 1
        // MiB.
        lineBuffer.data = new byte[256];
        this.buffer = lineBuffer;
        this.pendingLines = new ArrayList();
    }

    // Collects lines and sends them in batches, at most every 30 ms or once 1000 are waiting.
    public final synchronized void appendLines(List list) throws JSONException {
        this.pendingLines.addAll(list);
        // Example: 600 pending plus 500 new gives 1100, which is sent at once without waiting for
        // the timer.
        if (this.pendingLines.size() >= 1000) {
            flushLines();
            return;
        }
        if (this.flushScheduled) {
            return;
        }
        this.flushScheduled = true;
        try {
            // Action 1 of the task is the timer flush.
            this.manager.timer.schedule(new StreamPumpTask(this, 1), 30L, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException unused) {
            // If the timer no longer accepts work, the lines are flushed now instead of waiting.
            this.flushScheduled = false;
            flushLines();
        }
    }

    /**
     * Not synchronized itself; the shown callers hold this channel's monitor.
     */
    public final void flushLines() throws JSONException {
        ArrayList pendingLines = this.pendingLines;
        if (pendingLines.isEmpty()) {
            return;
        }
        // A snapshot is taken before clearing so the event keeps the lines after the list is
        // reused.
        ArrayList arrayList = new ArrayList(pendingLines);
        pendingLines.clear();
        SshManager sshManager = (SshManager) this.manager.settings.target;
        String str = this.id;
        Bootstrap.ensureInitialized();
        SshPluginBridge sshPluginBridge = sshManager.eventSink;
        JSONObject put = new JSONObject().put("streamId", str).put("lines", new JSONArray(arrayList));
        Intrinsics.checkNotNullExpressionValue(put, "put(...)");
        sshPluginBridge.handle("streamLines", put);
    }
}

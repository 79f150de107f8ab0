package ssh;

import com.getcapacitor.JSObject;
import com.trilead.ssh2.ChannelCondition;
import com.trilead.ssh2.Session;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import calls.CallRef;
import support.CodeAction;
import support.CommandAction;
import errors.ErrorUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs one command on a named pooled session and resolves the call with code, stdout and stderr.
 * The code is the remote exit status, 255 when there is none, or 124 on a timeout.
 */
public final class ExecCommand implements Function0 {

    public final SshManager client;
    public final String command;
    public final byte[] input;
    public final String sessionName;
    public final CallRef call;
    public final long timeoutMillis;

    public ExecCommand(SshManager executorService,String sessionName,String command,byte[] input,long timeoutMillis,CallRef call){
        this.client = executorService;
        this.sessionName = sessionName;
        this.command = command;
        this.input = input;
        this.timeoutMillis = timeoutMillis;
        this.call = call;
    }

    @Override
    public final Object invoke() {
        try {
            SessionPool pool = client.sessionRegistry;
            ExecutorService executor = pool.executor;
            // Every blocking step below is bounded by this single wall-clock deadline.
            long budget = timeoutMillis > 0 ? timeoutMillis : 20000L;
            // A non-positive timeoutMillis falls back to 20000 ms. With 0, the deadline is now
            // plus 20 s.
            long deadline = System.currentTimeMillis() + budget;

            SessionCloser sshSession;
            final ConcurrentHashMap hosts = pool.hosts;
            final String sessionName = this.sessionName;
            // Fail fast with a deterministic code when the caller names a session that isn't connected.
            if (!hosts.containsKey(sessionName)) {throw new SshException("NOT_CONNECTED", "not connected: " + sessionName, null);}
            // Borrow the session on a pool worker so the wait for it is bounded by the deadline.
            Future<SessionCloser> sessionFuture = executor.submit(() -> pool.getSession(sessionName));
            try {
                // Clamped to at least 1 ms, so a deadline already passed by 30 ms still allows a 1
                // ms wait.
                long remainingBudget = Math.max(1, deadline - System.currentTimeMillis());
                sshSession = sessionFuture.get(remainingBudget, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | InterruptedException ex) {
                // Restores the interrupt flag. An interrupt is otherwise handled like a timeout.
                if (ex instanceof InterruptedException) {Thread.currentThread().interrupt();}
                // Pass the abandoned borrow to a background worker.
                executor.execute(new CodeAction(16, sessionFuture));
                sshSession = null;
            } catch (ExecutionException ex) {
                // Rethrow the original SshException; wrap any other cause as a generic ERROR.
                Throwable cause = ex.getCause();
                if (cause instanceof SshException) {throw (SshException) cause;}
                throw new SshException("ERROR", "could not open an SSH session on " + sessionName + ": " + ErrorUtils.describe(cause != null ? cause : ex), cause);
            }
            // A borrow-time timeout arrives as sshSession == null and is reported as exit code 124.
            final int exitCode;
            final String stdoutStr;
            final String stderrStr;
            if (sshSession == null) {
                exitCode = 124;
                stdoutStr = "";
                stderrStr = "timed out";
            } else {
                Session sshCmdSession = sshSession.session;
                ByteArrayOutputStream stdoutStream = new ByteArrayOutputStream();
                ByteArrayOutputStream stderrStream = new ByteArrayOutputStream();
                boolean timedOut;
                Future<?> outFuture;
                Future<?> errFuture;
                try {
                    // If exec or any submit throws, the session is closed and the failure is
                    // reported as ERROR.
                    sshCmdSession.execCommand(command);
                    // Drain stdout and stderr into buffers on separate pool workers so a full channel
                    // window on one stream cannot stall the other.
                    outFuture = executor.submit(new StreamCopyTask(sshCmdSession, stdoutStream, 0));
                    errFuture = executor.submit(new StreamCopyTask(sshCmdSession, stderrStream, 1));
                    // Stdin writer on its own shared-pool worker.
                    executor.execute(new CommandAction(25, sshCmdSession, input));
                } catch (Exception ex) {
                    sshSession.close();
                    throw new SshException("ERROR", "exec failed: ".concat(ErrorUtils.describe(ex)), ex);
                }
                // A false result from either wait marks a timeout. Because of ||, stderr is not
                // awaited once stdout has missed the deadline.
                timedOut = !ErrorUtils.awaitFuture(outFuture, deadline)
                        || !ErrorUtils.awaitFuture(errFuture, deadline);
                Integer exitStatus;
                if (timedOut) {
                    exitStatus = null;
                } else {
                    // Waits only for the time left, never less than 1 ms.
                    int exitCondition = sshCmdSession.waitForCondition(ChannelCondition.CLOSED | ChannelCondition.EXIT_STATUS | ChannelCondition.EXIT_SIGNAL,
                            Math.max(1, deadline - System.currentTimeMillis()));
                    exitStatus = sshCmdSession.getExitStatus();
                    // No exit status and the channel has not finished within the deadline: a timeout.
                    if (exitStatus == null && (exitCondition & (ChannelCondition.CLOSED | ChannelCondition.EXIT_SIGNAL)) == 0) {
                        timedOut = true;
                    }
                }
                // The session is closed on both paths before any output is read.
                sshSession.close();
                if (timedOut) {
                    // Give the drains a short grace period so partial output is collected.
                    try {
                        // Each drain gets up to 2000 ms, so a timed-out call can return about 4 s
                        // after the deadline.
                        outFuture.get(2000L,TimeUnit.MILLISECONDS);
                    } catch (InterruptedException irq) {Thread.currentThread().interrupt();} catch (ExecutionException | TimeoutException ignored) {
                    }
                    try {
                        errFuture.get(2000L,TimeUnit.MILLISECONDS);
                    } catch (InterruptedException irq) {Thread.currentThread().interrupt();} catch (ExecutionException | TimeoutException ignored) {
                    }
                    exitCode = 124;
                    stdoutStr = ErrorUtils.toText(stdoutStream);
                    // The marker is appended with no separator: stderr "warn\n" becomes
                    // "warn\ntimed out".
                    stderrStr = ErrorUtils.toText(stderrStream).concat("timed out");
                } else {
                    // A missing exit status is reported as 255.
                    exitCode = exitStatus != null ? exitStatus : 255;
                    stdoutStr = ErrorUtils.toText(stdoutStream);
                    stderrStr = ErrorUtils.toText(stderrStream);
                }
            }
            JSONObject response = new JSONObject()
                .put("code", exitCode)
                .put("stdout", stdoutStr)
                .put("stderr", stderrStr);
            call.pluginCall.resolve(JSObject.fromJSONObject(response));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

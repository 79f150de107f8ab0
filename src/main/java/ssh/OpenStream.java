package ssh;

import com.getcapacitor.JSObject;
import com.trilead.ssh2.Session;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import calls.CallRef;
import results.ResultFactory;
import support.CodeAction;
import errors.ErrorUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Starts a command on a pooled session and registers it in tunnels under streamId, which must not
 * already be taken.
 */
public final class OpenStream implements Function0 {

    public final SshManager client;
    public final String command;
    public final boolean keepStdinOpen;
    public final String streamId;
    public final String sessionName;
    public final CallRef call;

    public OpenStream(SshManager executorService,String sessionName,String streamId,String command,boolean keepStdinOpen,CallRef call){
        this.client = executorService;
        this.sessionName = sessionName;
        this.streamId = streamId;
        this.command = command;
        this.keepStdinOpen = keepStdinOpen;
        this.call = call;
    }

    @Override
    public final Object invoke() {
        try {
            SessionPool pool = client.sessionRegistry;
            Executor executor = pool.executor;
            final ConcurrentHashMap tunnels = pool.tunnels;
            // A stream id must be unique: reject a duplicate up front.
            if (tunnels.containsKey(streamId)) {throw new SshException("BAD_REQUEST", "stream " + streamId + " already exists", null);}
            // The containsKey test only avoids borrowing a session for an obvious duplicate.
            // putIfAbsent below is the deciding check.
            SessionCloser sshSession = pool.getSession(sessionName);
            Session sshStreamSession = sshSession.session;
            StreamChannel streamCh = new StreamChannel(pool, streamId, sshSession);
            // Register with putIfAbsent so a concurrent call for the same id can't overrun us.
            // Losing the race means the id is taken: drop the session and reject.
            if (tunnels.putIfAbsent(streamId, streamCh) != null) {
                sshSession.close();
                throw new SshException("BAD_REQUEST", "stream " + streamId + " already exists", null);
            }
            try {
                sshStreamSession.execCommand(command);
                // Closing stdin right after exec lets the remote command see end of input.
                if (!keepStdinOpen) {
                    sshStreamSession.getStdin().close();
                }
                executor.execute(new CodeAction(15, sshSession));
                executor.execute(new StreamPumpTask(streamCh, 0));
            } catch (Exception ex) {
                // Unregister the channel and close the session before reporting the error.
                tunnels.remove(streamId, streamCh);
                sshSession.close();
                throw new SshException("ERROR", "stream failed: ".concat(ErrorUtils.describe(ex)), ex);
            }
            call.pluginCall.resolve(JSObject.fromJSONObject(ResultFactory.okResult()));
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

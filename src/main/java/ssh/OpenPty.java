package ssh;

import com.getcapacitor.JSObject;
import com.trilead.ssh2.Session;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import calls.CallRef;
import results.ResultFactory;
import errors.ErrorUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Opens a pseudo-terminal on a pooled session, registered in ptys under ptyId, running the command
 * or else an interactive shell.
 */
public final class OpenPty implements Function0 {

    public final SshManager client;
    public final String command;
    public final int columns;
    public final int rows;
    public final String ptyId;
    public final String sessionName;
    public final CallRef call;

    public OpenPty(SshManager executorService,String sessionName,String ptyId,String command,int columns,int rows,CallRef call){
        this.client = executorService;
        this.sessionName = sessionName;
        this.ptyId = ptyId;
        this.command = command;
        this.columns = columns;
        this.rows = rows;
        this.call = call;
    }

    @Override
    public final Object invoke() {
        try {
            final int columns = this.columns;
            final int rows = this.rows;
            SessionPool pool = client.sessionRegistry;
            Executor executor = pool.executor;
            final ConcurrentHashMap ptys = pool.ptys;
            // A pty id must be unique: reject a duplicate up front.
            if(ptys.containsKey(ptyId)) {throw new SshException("BAD_REQUEST", "pty " + ptyId + " already exists", null);}
            // As with streams, containsKey only saves a borrow for an obvious duplicate.
            // putIfAbsent below decides.
            SessionCloser sshSession = pool.getSession(sessionName);
            Session ptySession = sshSession.session;
            PtyChannel sshChannel = new PtyChannel(pool, ptyId, sshSession);
            // Register with putIfAbsent so a concurrent call for the same id can't overrun us.
            // Losing the race means the id is taken: drop the session and reject.
            if (ptys.putIfAbsent(ptyId, sshChannel) != null) {
                sshSession.close();
                throw new SshException("BAD_REQUEST", "pty " + ptyId + " already exists", null);
            }
            try {
                // Sizes are clamped to at least 1, so a request for 0 columns and 0 rows opens a
                // 1x1 terminal. Pixel sizes are 0 and no terminal modes are passed.
                ptySession.requestPTY("xterm-256color", Math.max(1,columns), Math.max(1,rows), 0, 0, null);
                // Without a command an interactive shell is started.
                if (command != null && !command.isEmpty()) {
                    ptySession.execCommand(command);
                } else {
                    ptySession.startShell();
                }
                // Both reader tasks start only after the command or shell is running.
                executor.execute(new PipeReaderTask(sshChannel,sshSession,0));
                executor.execute(new PipeReaderTask(sshChannel,sshSession,1));
            } catch (Exception ex) {
                // Unregister the channel and close the session before reporting the error.
                ptys.remove(ptyId, sshChannel);
                sshSession.close();
                throw new SshException("ERROR", "pty failed: ".concat(ErrorUtils.describe(ex)), ex);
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

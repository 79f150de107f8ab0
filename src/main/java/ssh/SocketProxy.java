/*
 * Proxy hook that opens the plain TCP socket for an SSH connection and keeps it, so close can shut
 * it from another thread.
 */
package ssh;

import com.trilead.ssh2.ProxyData;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.jvm.internal.Intrinsics;

public final class SocketProxy implements ProxyData {
    public volatile boolean closed;
    public volatile Socket socket;

    public final void close() {
        // The flag is set before closing so a concurrent openConnection sees it.
        this.closed = true;
        try {
            Socket socket = this.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (IOException unused) {
        }
    }

    @Override
    public final Socket openConnection(String str, int i, int i2) throws IOException {
        Intrinsics.checkNotNullParameter(str, "hostname");
        Socket socket = new Socket();
        // Stored before the closed check, so a close racing with this call either sees the socket
        // or is seen here.
        this.socket = socket;
        if (this.closed) {
            // Setting options on a closed socket throws SocketException, so a call after close
            // fails instead of connecting.
            socket.close();
        }
        // Nagle delay is off and TCP keep-alive is on. The third argument is the connect timeout
        // in milliseconds.
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(true);
        socket.connect(new InetSocketAddress(str, i), i2);
        return socket;
    }
}

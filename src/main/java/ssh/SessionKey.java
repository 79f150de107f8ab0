/*
 * Identity of a pooled SSH connection: user id, host, port, expected host key and credentials. It
 * also holds the list of connection watchers that share it, and matches decides whether a new
 * request may reuse this key.
 */
package ssh;

import auth.SshCredentials;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class SessionKey {
    public final SshCredentials authMethods;
    public final String host;
    public final String hostKey;
    public final int port;
    /**
     * When true, losing the last connection neither removes the key from the pool nor emits
     * closed.
     */
    public volatile boolean disconnected;
    public final String user;
    /**
     * Holds the watchers; ConnectionWatcher changes it while synchronized on this key object.
     */
    public final ArrayList channels;
    public final Object lock;

    public SessionKey(String str, String str2, int i, String str3, SshCredentials sshCredentials) {
        // hostKey must be non-null; the other arguments are not checked.
        Intrinsics.checkNotNullParameter(str3, "hostKey");
        this.user = str;
        this.host = str2;
        this.port = i;
        this.hostKey = str3;
        this.authMethods = sshCredentials;
        this.channels = new ArrayList();
        this.lock = new Object();
    }

    /**
     * The key's own user id is not compared. Two requests with different user ids but identical
     * host, port, host key and credentials match.
     */
    public final boolean matches(String str, int i, String str2, SshCredentials sshCredentials) {
        Intrinsics.checkNotNullParameter(str2, "hostKey");
        // areEqual is null-safe for the host key.
        if (this.host.equals(str) && this.port == i && Intrinsics.areEqual(this.hostKey, str2)) {
            SshCredentials sshCredentials2 = this.authMethods;
            // Every credential field must match. The key arrays are compared by content with
            // Arrays.equals, which also treats two null arrays as equal.
            if (Intrinsics.areEqual(sshCredentials2.username, sshCredentials.username) && Intrinsics.areEqual(sshCredentials2.password, sshCredentials.password) && Intrinsics.areEqual(sshCredentials2.privateKey, sshCredentials.privateKey) && Intrinsics.areEqual(sshCredentials2.passphrase, sshCredentials.passphrase) && Arrays.equals(sshCredentials2.ed25519Public, sshCredentials.ed25519Public) && Arrays.equals(sshCredentials2.ed25519Seed, sshCredentials.ed25519Seed)) {
                return true;
            }
        }
        return false;
    }
}

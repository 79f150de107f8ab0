package core;

import com.trilead.ssh2.ServerHostKeyVerifier;
import com.trilead.ssh2.crypto.fingerprint.KeyFingerprint;

import java.util.concurrent.atomic.AtomicReference;

import ssh.StringPair;

/** Keeps the server's key fingerprint and type, then refuses the key so no login follows (kind 15). */
public final class HostKeyCapture implements ServerHostKeyVerifier {
    public final int kind;
    public final AtomicReference<StringPair> captured;

    public HostKeyCapture(int kind, AtomicReference<StringPair> captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public boolean verifyServerHostKey(String hostname, int port, String keyAlgorithm, byte[] key) {
        captured.set(new StringPair(KeyFingerprint.createSHA256Fingerprint(key), keyAlgorithm));
        return false;
    }
}

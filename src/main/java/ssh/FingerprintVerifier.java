/*
 * Host key check that accepts the server only when the SHA-256 fingerprint of its key equals the
 * expected string. Hostname, port and key type are not consulted.
 */
package ssh;

import com.trilead.ssh2.ServerHostKeyVerifier;
import com.trilead.ssh2.crypto.fingerprint.KeyFingerprint;

import kotlin.jvm.internal.Intrinsics;

public final class FingerprintVerifier implements ServerHostKeyVerifier {
    public volatile String actualFingerprint;
    public final String expectedFingerprint;

    public FingerprintVerifier(String str) {
        Intrinsics.checkNotNullParameter(str, "expected");
        this.expectedFingerprint = str;
    }

    @Override
    public final boolean verifyServerHostKey(String str, int i, String str2, byte[] bArr) {
        Intrinsics.checkNotNullParameter(bArr, "key");
        String createSHA256Fingerprint = KeyFingerprint.createSHA256Fingerprint(bArr);
        Intrinsics.checkNotNullExpressionValue(createSHA256Fingerprint, "createSHA256Fingerprint(...)");
        // The library's fingerprint text is compared exactly, so the expected value must use the
        // same format.
        if (createSHA256Fingerprint.equals(this.expectedFingerprint)) {
            return true;
        }
        // Recorded only on a mismatch, so callers can read what the server presented; it stays
        // null after a match.
        this.actualFingerprint = createSHA256Fingerprint;
        return false;
    }
}

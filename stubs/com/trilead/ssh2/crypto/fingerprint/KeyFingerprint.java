// Stands in for the one class of the trilead SSH API that org.connectbot:sshlib lacks: OpenSSH's
// "SHA256:" fingerprint of a host key, base64 without padding.
package com.trilead.ssh2.crypto.fingerprint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class KeyFingerprint {
    public static String createSHA256Fingerprint(byte[] publicKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(publicKey);
            return "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

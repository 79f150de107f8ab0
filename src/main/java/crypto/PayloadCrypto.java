/*
 * Seals and opens export payloads with AES-GCM under a given key. The envelope is the four magic
 * bytes, then the nonce, then the ciphertext with its 16-byte tag. isEnvelope recognises that
 * framing by its length and prefix. decrypt reads the nonce and ciphertext back from the fixed
 * offsets that encrypt writes them at.
 */
package crypto;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** The export envelope: "DVM1", the 12-byte GCM nonce, then the AES-GCM ciphertext and tag. */
public final class PayloadCrypto {
    private static final byte[] MAGIC = {'D', 'V', 'M', '1'};
    private static final int NONCE_BYTES = 12;
    private static final int TAG_BITS = 128;

    public static boolean isEnvelope(byte[] bytes) {
        // The shortest envelope is 4 + 12 + 16 = 32 bytes, the size produced for an empty
        // plaintext. Null, anything shorter and any other prefix are rejected.
        return bytes != null
            && bytes.length >= MAGIC.length + NONCE_BYTES + TAG_BITS / 8
            && Arrays.equals(Arrays.copyOf(bytes, MAGIC.length), MAGIC);
    }

    public static byte[] encrypt(SecretKey key, byte[] plaintext) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The keystore picks the nonce.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] nonce = cipher.getIV();
        byte[] sealed = cipher.doFinal(plaintext);
        // decrypt reads exactly NONCE_BYTES after the magic, so this layout relies on getIV
        // returning 12 bytes.
        return ByteBuffer.allocate(MAGIC.length + nonce.length + sealed.length).put(MAGIC).put(nonce).put(sealed).array();
    }

    public static byte[] decrypt(SecretKey key, byte[] envelope) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException,
            BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The spec takes the nonce straight out of the envelope, 12 bytes from offset 4.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, envelope, MAGIC.length, NONCE_BYTES));
        int start = MAGIC.length + NONCE_BYTES;
        // The ciphertext and its trailing tag start at byte 16. A wrong key or any altered byte
        // makes doFinal throw instead of returning data.
        return cipher.doFinal(envelope, start, envelope.length - start);
    }
}

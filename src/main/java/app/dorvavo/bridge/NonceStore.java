/*
 * Hands out a per-install hex nonce that is made once, saved under "nonce" in the "dorvavo.href"
 * preferences, and cached in memory. getNonce reads the volatile cache without a lock, then checks
 * it again while holding the store's lock, so concurrent first calls on one store create and save
 * a single value. readText is a separate helper that reads a payload as text.
 */
package app.dorvavo.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Arrays;

import kotlin.text.Charsets;

/** Holds a random per-install nonce, kept in shared preferences. */
public final class NonceStore {

    public static final NonceStore INSTANCE = new NonceStore();

    public static volatile String cachedNonce;

    /** Returns the value as text, falling back to decoding its raw bytes. */
    public static final String readText(w5.a_2 payload) {
        // Prefers u(); when that is null it decodes a copy of t() as UTF-8, and returns null when
        // both are null.
        String text = payload.a.u();
        if (text != null) {
            return text;
        }
        byte[] bytes = payload.a.t();
        byte[] copyOf = bytes != null ? Arrays.copyOf(bytes, bytes.length) : null;
        if (copyOf != null) {
            return new String(copyOf, Charsets.UTF_8);
        }
        return null;
    }

    public String getNonce(Context context) {
        String nonce = cachedNonce;
        if (nonce != null) {
            return nonce;
        }
        synchronized (this) {
            String nonce2 = cachedNonce;
            if (nonce2 != null) {
                return nonce2;
            }
            Context applicationContext = context.getApplicationContext();
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("dorvavo.href", 0);
            String string = sharedPreferences.getString("nonce", null);
            if (string == null) {
                // The 32 random bytes become 64 lowercase hex digits, two per byte with no
                // separators; for example, byte -1 formats as "ff" and byte 10 as "0a".
                byte[] randomBytes = new byte[32];
                new SecureRandom().nextBytes(randomBytes);
                StringBuilder sb = new StringBuilder();
                sb.append((CharSequence) "");
                int i = 0;
                for (int i2 = 0; i2 < 32; i2++) {
                    byte b = randomBytes[i2];
                    i++;
                    if (i > 1) {
                        sb.append((CharSequence) "");
                    }
                    sb.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                }
                sb.append((CharSequence) "");
                string = sb.toString();
                // apply() writes asynchronously, and the in-memory cache keeps later calls in this
                // process consistent before the write lands.
                sharedPreferences.edit().putString("nonce", string).apply();
            }
            cachedNonce = string;
            return string;
        }
    }
}

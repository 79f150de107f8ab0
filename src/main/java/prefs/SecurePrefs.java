/*
 * Opens the encrypted preference file that holds the secrets, from either a ready master key or a
 * keystore alias. Keys are encrypted with AES256-SIV and values with AES256-GCM.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/** The encrypted preference file that holds DorvavoSsh's secrets. */
public final class SecurePrefs {
    public static final String FILE = "dorvavo_secrets";

    public static SharedPreferences create(Context context, MasterKey masterKey) throws GeneralSecurityException, IOException {
        return EncryptedSharedPreferences.create(context, FILE, masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    /** The same store, reached through its master key's alias. */
    public static SharedPreferences open(Context context, String keyAlias) throws GeneralSecurityException, IOException {
        // Builds or loads an AES256-GCM master key under the alias. Data written under one alias
        // and file name reads back only with the same pair.
        MasterKey masterKey = new MasterKey.Builder(context, keyAlias)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build();
        return create(context, masterKey);
    }
}

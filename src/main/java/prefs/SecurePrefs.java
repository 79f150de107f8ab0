package prefs;

import android.content.Context;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/** The encrypted preference file that holds DorvavoSsh's secrets. */
public final class SecurePrefs extends k2.b_2 {
    public static final String FILE = "dorvavo_secrets";

    private SecurePrefs(Context context, MasterKey masterKey) throws GeneralSecurityException, IOException {
        super(EncryptedSharedPreferences.create(context, FILE, masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM));
    }

    public static SecurePrefs create(Context context, MasterKey masterKey) throws GeneralSecurityException, IOException {
        return new SecurePrefs(context, masterKey);
    }

    /** The same store, reached through its master key's alias. */
    public static SecurePrefs open(Context context, String keyAlias) throws GeneralSecurityException, IOException {
        MasterKey masterKey = new MasterKey.Builder(context, keyAlias)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build();
        return new SecurePrefs(context, masterKey);
    }
}

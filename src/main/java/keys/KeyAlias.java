package keys;

import android.content.Context;

import androidx.security.crypto.MasterKey;

/** The keystore alias of the master key that guards the secrets, as SshManager builds it. */
public final class KeyAlias {
    public final Context context;
    private String keyAlias;

    public KeyAlias(Context context) {
        this.context = context;
    }

    public void load() {
        keyAlias = MasterKey.DEFAULT_MASTER_KEY_ALIAS;
    }

    public String getKeyAlias() {
        return keyAlias;
    }
}

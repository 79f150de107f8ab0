// Stands in for androidx.security's MasterKey.Builder under a readable name; hands on to the real one.
package keys;

import android.content.Context;

import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class ExecResult {
    public final MasterKey.Builder builder;

    public ExecResult(Context context) {
        this.builder = new MasterKey.Builder(context);
    }

    /** The default scheme: a 256-bit AES-GCM key in the Android keystore. */
    public void applyDefaults() {
        builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
    }

    public MasterKey build() throws GeneralSecurityException, IOException {
        return builder.build();
    }
}

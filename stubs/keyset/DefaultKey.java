// Stands in for the default Tink key the registry hands out for KeyInterface, under a readable name:
// a key with no parameters and no id requirement.
package keyset;

import com.google.crypto.tink.Parameters;

public final class DefaultKey extends KeysetManager implements KeyInterface {
    @Override
    public Parameters getKeyset() {
        return null;
    }

    @Override
    public Integer getId() {
        return null;
    }
}

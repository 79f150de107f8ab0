// Stands in for the default Tink key the registry hands out for SshConnection, under a readable name:
// a key with no parameters and no id requirement.
package keyset;

public final class DefaultSshConnection extends KeysetManager implements SshConnection {
    @Override
    public HostKeyVerifier getKeyset() {
        return null;
    }

    @Override
    public Integer getId() {
        return null;
    }
}

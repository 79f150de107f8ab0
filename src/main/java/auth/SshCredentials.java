package auth;

/** What a connect call gives to log in with. */
public final class SshCredentials {
    public String username;
    public String password;
    public String privateKey;
    public String passphrase;
    public byte[] ed25519Seed;
    public byte[] ed25519Public;
}

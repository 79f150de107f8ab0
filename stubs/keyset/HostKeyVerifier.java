// Stands in for Tink's Parameters under a readable name: what a key is made with.
package keyset;

public abstract class HostKeyVerifier {
}

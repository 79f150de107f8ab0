// Stands in for a Tink registry interface under a readable name; KeysetManager.INSTANCE provides it.
package keyset;

public interface KeyInterface {
}

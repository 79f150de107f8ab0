// Stands in for kotlinx.coroutines' Deferred under its shrunk name.
package c7;

public interface d0_2 {
}

// Stands in for a shrunk supplier interface (androidx.core.util.Supplier) under a readable name.
package tasks;

public interface PluginTask {
    Object get();
}

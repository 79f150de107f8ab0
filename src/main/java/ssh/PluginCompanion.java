package ssh;

/** DorvavoSshPlugin's companion object. */
public final class PluginCompanion {
}

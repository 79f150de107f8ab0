package app.dorvavo.bridge;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

public final class KeyboardContentHandler implements KeyboardContentListener, t6.e_2 {
    public final DorvavoDevicePlugin plugin;

    public KeyboardContentHandler(DorvavoDevicePlugin dorvavoDevicePlugin) {
        this.plugin = dorvavoDevicePlugin;
    }

    @Override
    public final boolean onKeyboardContent(inputs.KeyboardContent content, int flags) {
        return this.plugin.onKeyboardContent(content, flags);
    }

    @Override
    public final e6.a_2 a() {
        // Each call builds a new reference to the plugin's onKeyboardContent, so equality rests on
        // that object's equals.
        return new t6.g_2(2, this.plugin, DorvavoDevicePlugin.class, "onKeyboardContent", "onKeyboardContent(Landroidx/core/view/inputmethod/InputContentInfoCompat;I)Z", 0, 0);
    }

    /**
     * Equal to any KeyboardContentListener that is also a t6.e_2 whose a() equals this one's;
     * hashCode matches.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof KeyboardContentListener) || !(obj instanceof t6.e_2)) {
            return false;
        }
        return a().equals(((t6.e_2) obj).a());
    }

    public final int hashCode() {
        return a().hashCode();
    }
}

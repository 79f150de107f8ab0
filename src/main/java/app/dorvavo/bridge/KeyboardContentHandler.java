/*
 * Adapts DorvavoDevicePlugin.onKeyboardContent to the KeyboardContentListener interface, passing
 * each content and flags pair through and returning the plugin's answer. It also exposes that
 * method as a two-argument function reference, and equality and hashing go through that reference.
 */
package app.dorvavo.bridge;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import kotlin.Function;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.FunctionReferenceImpl;

import tech.brimefen.dorvavo.device.DorvavoDevicePlugin;

public final class KeyboardContentHandler implements KeyboardContentListener, FunctionAdapter {
    public final DorvavoDevicePlugin plugin;

    public KeyboardContentHandler(DorvavoDevicePlugin dorvavoDevicePlugin) {
        this.plugin = dorvavoDevicePlugin;
    }

    @Override
    public final boolean onKeyboardContent(InputContentInfoCompat content, int flags) {
        return this.plugin.onKeyboardContent(content, flags);
    }

    @Override
    public final Function getFunctionDelegate() {
        // A new reference is built on each call, bound to this handler's plugin, with arity 2 and
        // the method's JVM signature.
        return new FunctionReferenceImpl(2, this.plugin, DorvavoDevicePlugin.class, "onKeyboardContent", "onKeyboardContent(Landroidx/core/view/inputmethod/InputContentInfoCompat;I)Z", 0);
    }

    /**
     * Equal to any KeyboardContentListener that is also a FunctionAdapter whose getFunctionDelegate() equals this one's;
     * hashCode matches.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof KeyboardContentListener) || !(obj instanceof FunctionAdapter)) {
            return false;
        }
        return getFunctionDelegate().equals(((FunctionAdapter) obj).getFunctionDelegate());
    }

    public final int hashCode() {
        // Kept consistent with equals, since both take their result from the delegate.
        return getFunctionDelegate().hashCode();
    }
}

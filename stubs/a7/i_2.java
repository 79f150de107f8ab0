// Stands in for Kotlin's StringsKt helpers under their shrunk name; hands on to the real ones.
package a7;

import kotlin.text.StringsKt;

public final class i_2 {
    public static boolean e(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean g(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static CharSequence i(CharSequence text) {
        return StringsKt.trim(text);
    }
}

// Stands in for Kotlin's kotlin.text.Charsets under its shrunk name.
package a7;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;
}

// Stands in for Kotlin's kotlin.text.Charsets under a readable name: UTF-8.
package text;

import java.nio.charset.Charset;

public class Encodings {
    public static final Charset charset = a7.a_2.a;
    public static final Charset DEFAULT = a7.a_2.a;
}

// Stands in for Kotlin's kotlin.text.Charsets under a second readable name; one class with Encodings.
package text;

public final class TextEncodings extends Encodings {
}

// Stands in for Kotlin's kotlin.text.Regex under its shrunk name. It is the text.Expression the
// plugin reads, so both names are one class.
package a7;

import java.util.regex.Pattern;

import text.Expression;

public final class b_2 extends Expression {
    public b_2(Pattern pattern) {
        super(pattern);
    }
}

// Stands in for Kotlin's kotlin.text.Regex under a readable name: the compiled pattern it wraps.
package text;

import java.util.regex.Pattern;

public class Expression {
    public final Object pattern;

    public Expression(Pattern pattern) {
        this.pattern = pattern;
    }
}

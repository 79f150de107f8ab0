package app.dorvavo.bridge;

import java.util.regex.Pattern;

import kotlin.text.Regex;

/** Matches the app's pairing and hub links. */
public abstract class UrlPatterns {

    /**
     * Anchored at the start, so only a link's leading part must match.
     */
    public static final Regex linkPattern = new Regex(
            Pattern.compile("^((?:inyon|tether)://pair\\?|inyon://hub\\?|https://\\S+[?&]m=|https://\\S+#hub\\?)"));
}

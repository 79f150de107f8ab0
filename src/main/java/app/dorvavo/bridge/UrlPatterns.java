package app.dorvavo.bridge;

import java.util.regex.Pattern;

/** Matches the app's pairing and hub links. */
public abstract class UrlPatterns {

    /**
     * Anchored at the start, so only a link's leading part must match.
     */
    public static final a7.b_2 linkPattern = new a7.b_2(
            Pattern.compile("^((?:inyon|tether)://pair\\?|inyon://hub\\?|https://\\S+[?&]m=|https://\\S+#hub\\?)"));
}

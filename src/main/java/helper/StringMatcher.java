package helper;

/**
 * Matches typed search text against contact names.
 */
public class StringMatcher {

    // True when the name contains the text, ignoring case
    public static boolean matches(String name, String text) {
        return name.toLowerCase().contains(text.toLowerCase());
    }
}

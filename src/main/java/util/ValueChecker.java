package util;

/**
 * Checks on values handed to the SDK.
 */
public class ValueChecker {
    public static boolean isEmpty(String value) {
        // Whitespace counts as content: " " is not empty.
        return value == null || value.length() == 0;
    }
}

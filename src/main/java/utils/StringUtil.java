// String helpers.
package utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        // Text made only of whitespace counts as empty, so "  " gives true.
        return s == null || s.trim().isEmpty();
    }
}

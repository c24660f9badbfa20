package com.tang.util;

/**
 * String helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        // Whitespace such as " " counts as non-empty.
        return s == null || s.length() == 0;
    }
}

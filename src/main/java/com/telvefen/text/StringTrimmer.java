/*
 * Trims leading and trailing whitespace from a string, returning null unchanged.
 */
package com.telvefen.text;

public final class StringTrimmer {

    public static String trimOrNull(String s) {
        return s != null ? s.trim() : null;
    }
}

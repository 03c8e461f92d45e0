package app.map;

import kotlin.text.Regex;

/**
 * Shared, precompiled regexes.
 */
public abstract class RegexPatterns {

    /**
     * Trailing parenthesized code of 4 to 7 letters or digits, e.g. "Name (AB12)";
     * the code is captured.
     */
    public static final Regex PARENTHESIZED_CODE =
            new Regex("\\(([0-9A-Za-z]{4,7})\\)\\s*$");

    /**
     * Whole-string codes made of SP, SS, SR or SC followed by digits, e.g. "SP4".
     */
    public static final Regex SHORT_CODE = new Regex("^(SP|SS|SR|SC)\\d+$");

    /** Trailing parenthesized suffix together with its surrounding whitespace. */
    public static final Regex PARENS_SUFFIX = new Regex("\\s*\\([^)]*\\)\\s*$");

    /** Leading "H:MM" or "HH:MM"; hours and minutes are captured. */
    public static final Regex TIME_PREFIX = new Regex("^(\\d{1,2}):(\\d{2})");
}

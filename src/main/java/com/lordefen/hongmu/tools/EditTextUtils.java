package com.lordefen.hongmu.tools;

/**
 * Input checks for edit boxes.
 */
public class EditTextUtils {

    /**
     * True for a character that may stay in the text; false for half of a surrogate pair, which
     * is how emoji and other characters outside the basic plane arrive, and for control
     * characters other than tab and line breaks.
     */
    public static boolean isEmojiCharacter(char c) {
        if (Character.isSurrogate(c)) {
            return false;
        }
        return c >= 0x20 || c == '\t' || c == '\n' || c == '\r';
    }
}

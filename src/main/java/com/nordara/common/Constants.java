/*
 * Holds integer key codes shared by the keyboard code: non-negative codes are Unicode code points,
 * written either as decimals or as char literals, and negative codes stand for keys that produce
 * no character. printableCode turns any code into a short label for logs. Two further constants
 * give a word-length limit and the length of a day in milliseconds.
 */
package com.nordara.common;

public final class Constants {
    public static final int CODE_PERIOD = 46;
    public static final int CODE_SLASH = 47;
    public static final int CODE_TAB = 9;
    public static final int CODE_SPACE = 32;
    public static final int CODE_EXCLAMATION_MARK = 33;
    public static final int CODE_DOUBLE_QUOTE = 34;
    /**
     * NOT_A_CODE has the same value as CODE_SHIFT, so a comparison against -1 cannot tell them
     * apart, and printableCode labels both as shift.
     */
    public static final int NOT_A_CODE = -1;
    public static final int CODE_SHIFT = -1;
    public static final int CODE_CAPSLOCK = -2;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SETTINGS = -6;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_ACTION_NEXT = -8;
    public static final int CODE_ACTION_PREVIOUS = -9;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_SHIFT_ENTER = -12;
    public static final int CODE_UNSPECIFIED = -13;
    public static final int CODE_EMOTICON = -14;
    public static final int CODE_EMOT_ART = -15;
    public static final int CODE_EMOJI_GIF = -16;
    public static final int CODE_EMOJI_STICKER = -17;
    public static final int CODE_LANGUAGE_SWITCH_LEFT = -18;
    public static final int CODE_LANGUAGE_SWITCH_RIGHT = -19;
    public static final int CODE_EMOJI_AD = -20;
    public static final int CODE_ARROW_UP = -21;
    public static final int CODE_ARROW_DOWN = -22;
    public static final int CODE_ARROW_LEFT = -23;
    public static final int CODE_ARROW_RIGHT = -24;
    public static final int CODE_NUMBER_GRID = -25;
    public static final int CODE_NUMBER = -26;
    public static final int CODE_LAYOUT_SWITCH = -27;
    public static final int CODE_COMMERCIAL_AT = 64;
    public static final int CODE_CLOSING_PARENTHESIS = 41;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SINGLE_QUOTE = '\'';
    public static final int CODE_QUESTION_MARK = '?';

    public static final int CODE_DASH = '-';
    public static final int CODE_CLOSING_CURLY_BRACKET = '}';
    public static final int CODE_CLOSING_SQUARE_BRACKET = ']';

    public static final int CODE_PLUS = '+';
    public static final int CODE_CLOSING_ANGLE_BRACKET = '>';
    public static final int CODE_ARMENIAN_PERIOD = 1417;

    public static final int DICTIONARY_MAX_WORD_LENGTH = 48;

    public static String printableCode(int code) {
        switch (code) {
            case CODE_SHIFT:
                return "shift";
            case CODE_CAPSLOCK:
                return "capslock";
            case CODE_SWITCH_ALPHA_SYMBOL:
                return "symbol";
            case CODE_OUTPUT_TEXT:
                return "text";
            case CODE_DELETE:
                return "delete";
            case CODE_SETTINGS:
                return "settings";
            case CODE_SHORTCUT:
                return "shortcut";
            case CODE_ACTION_NEXT:
                return "actionNext";
            case CODE_ACTION_PREVIOUS:
                return "actionPrevious";
            case CODE_LANGUAGE_SWITCH:
                return "languageSwitch";
            case CODE_EMOJI:
                return "emoji";
            case CODE_SHIFT_ENTER:
                return "shiftEnter";
            case CODE_UNSPECIFIED:
                return "unspec";
            case CODE_NUMBER_GRID:
                return "numberGrid";
            case CODE_NUMBER:
                return "number";
            case CODE_TAB:
                return "tab";
            case CODE_ENTER:
                return "enter";
            default:
                if (code < 32) {
                    return String.format("'\\u%02x'", code);
                } else {
                    return code < 256 ? String.format("'%c'", (char) code) : String.format("'\\u%04x'", code);
                }
        }
    }

    /**
     * The product 86,400,000 is computed in int arithmetic, fits below Integer.MAX_VALUE, and is
     * then widened to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

}

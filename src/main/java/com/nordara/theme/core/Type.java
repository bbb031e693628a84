package com.nordara.theme.core;

/**
 * The kinds of keyboard that the matches find.
 */
public enum Type {
    MAIN_KEYBOARD, THEME_KEYBOARD, PRE_INSTALL_KEYBOARD, INDIAN_KEYBOARD
}

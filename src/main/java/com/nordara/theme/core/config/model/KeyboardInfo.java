package com.nordara.theme.core.config.model;

/**
 * A main keyboard as the server lists it: its package and its priority (higher first).
 */
public class KeyboardInfo {
    public int priority;
    public String appPkgName;
}

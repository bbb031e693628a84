package com.nordara.theme.core.config;

/**
 * The keyboards' versions that can take this theme.
 */
public class ImeVersionConfig {
    /**
     * @return the lowest version of the keyboard that takes this theme: 0, every version
     */
    public static int getSupportVersion(String packageName) {
        return 0;
    }
}

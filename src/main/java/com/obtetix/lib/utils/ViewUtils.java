package com.obtetix.lib.utils;

import android.view.Gravity;

public class ViewUtils {
    /**
     * The corner of a recommended item's card that carries its "AD" tag.
     */
    public enum AdTagPosition {
        TOP_LEFT(Gravity.TOP | Gravity.START),
        TOP_RIGHT(Gravity.TOP | Gravity.END),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.START),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.END);

        public final int gravity;

        AdTagPosition(int gravity) {
            this.gravity = gravity;
        }
    }
}

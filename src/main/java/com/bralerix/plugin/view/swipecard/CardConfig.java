package com.bralerix.plugin.view.swipecard;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * The look of the card stack: how many cards show, and how much smaller and lower each card
 * below the top one stands.
 */
public class CardConfig {
    public static final int MAX_SHOW_COUNT = 4;
    public static final float SCALE_GAP = 0.05f;
    /** 15 dp, in pixels. */
    public static final int TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
            Resources.getSystem().getDisplayMetrics());
}

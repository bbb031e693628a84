/*
 * Builds button-style backgrounds: a state list showing the pressed color while pressed or
 * selected, wrapped on Lollipop and later in a ripple whose area is set by a mask color.
 */
package com.bralerix.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class DrawableHelper {

    public static Drawable createDrawable(final int normalColor, final int pressedColor, final int rippleColor, final int maskColor) {
        // RippleDrawable exists only from API 21, so older devices get the plain state list
        // without a ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return new RippleDrawable(ColorStateList.valueOf(rippleColor),
                    createStateListDrawable(normalColor, pressedColor),
                    new ColorDrawable(maskColor));
        return createStateListDrawable(normalColor, pressedColor);
    }

    public static Drawable createDrawable(final Drawable drawable, int rippleColor, int maskColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return new RippleDrawable(ColorStateList.valueOf(rippleColor),
                    drawable,
                    new ColorDrawable(maskColor));
        return drawable;
    }

    public static StateListDrawable createStateListDrawable(final int normalColor, final int pressedColor) {
        final StateListDrawable drawable = new StateListDrawable();

        final ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);

        // The selected and pressed states share one pressed drawable instance.
        drawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        // StateListDrawable uses the first matching state set and an empty set matches everything,
        // so this default must come last or it would hide the pressed color.
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));

        return drawable;
    }

}

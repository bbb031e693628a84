package com.bralerix.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class DrawableHelper {

    public static Drawable createDrawable(final int c1, final int c2, final int rippleColor, final int maskColor) {
        // RippleDrawable exists only from API 21; older devices get the plain state list with no
        // ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return new RippleDrawable(ColorStateList.valueOf(rippleColor),
                    createStateListDrawable(c1, c2),
                    new ColorDrawable(maskColor));
        return createStateListDrawable(c1, c2);
    }

    public static Drawable createDrawable(final Drawable drawable, int rippleColor, int maskColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return new RippleDrawable(ColorStateList.valueOf(rippleColor),
                    drawable,
                    new ColorDrawable(maskColor));
        return drawable;
    }

    public static StateListDrawable createStateListDrawable(final int c1, final int c2) {
        final StateListDrawable sd = new StateListDrawable();

        final ColorDrawable c2d = new ColorDrawable(c2);

        sd.addState(new int[]{android.R.attr.state_selected}, c2d);
        sd.addState(new int[]{android.R.attr.state_pressed}, c2d);

        // The empty state set matches every state and StateListDrawable uses the first match, so
        // this default must be added after selected and pressed.
        sd.addState(new int[]{}, new ColorDrawable(c1));

        return sd;
    }

}

/*
 * Stand-in for the RenderScript support library (it ships with Android's build tools, not from a
 * registry): a context that the other stand-ins take; the scripts run in plain Java.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing is held outside the Java heap, so there is nothing to free. */
    public void destroy() {
    }
}

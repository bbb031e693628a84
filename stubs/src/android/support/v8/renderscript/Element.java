/*
 * Stand-in for the RenderScript support library: the element kind of an allocation (only 8-bit
 * RGBA is used).
 */
package android.support.v8.renderscript;

public class Element {
    private static final Element U8_4 = new Element();

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}

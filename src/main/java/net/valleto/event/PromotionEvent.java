/*
 * Holds four string constants that name promotion events; each value is its constant's name in
 * lower case.
 */
package net.valleto.event;

public class PromotionEvent {
    public static final String PROMOTION_HILOCKER_DOWNLOAD = "promotion_hilocker_download";
    public static final String PROMOTION_HILOCKER_ITEM_CLICK = "promotion_hilocker_item_click";
    public static final String PROMOTION_HILOCKER_DETAIL_CLICK = "promotion_hilocker_detail_click";
    public static final String PROMOTION_HILOCKER_OPEN = "promotion_hilocker_open";
}

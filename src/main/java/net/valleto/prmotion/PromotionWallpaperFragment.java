package net.valleto.prmotion;

import net.valleto.item.ViewInfo;

/**
 * The promotion's card list: the listener that hears a tap on a card.
 */
public class PromotionWallpaperFragment {
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ViewInfo item);
    }
}

/*
 * A process-wide singleton that, after a data request succeeds, reads items from DataCenter, drops
 * those whose package is already installed and passes the rest to the preview and recommend
 * listeners set by init. With the EMOJI build flag, one combined list is split by assignData.
 * Otherwise banner items go reversed to the preview listener and guess items go unchanged to the
 * recommend listener. clear drops both listeners, so later results reach no one until init is
 * called again.
 */
package com.bralerix.plugin.ui.data;

import com.common.util.PackageUtils;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DataManager {
    /**
     * Created lazily; the synchronized getInstance keeps two threads from each creating one.
     */
    private static DataManager mInstance;
    private OnPreviewModelChangeListener onPreviewModelChangeListener;
    private OnRecommendDataChangeListener onRecommendModelChangeListener;

    /**
     * Must run before onRequestSuccess for results to be delivered; either listener may be null,
     * and its callbacks are then skipped.
     */
    public void init(OnPreviewModelChangeListener onPreviewModelChangeListener, OnRecommendDataChangeListener onRecommendModelChangeListener) {
        this.onPreviewModelChangeListener = onPreviewModelChangeListener;
        this.onRecommendModelChangeListener = onRecommendModelChangeListener;
    }

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }

        return mInstance;
    }

    /**
     * On request data success
     */
    public void onRequestSuccess() {
        // A NullPointerException anywhere below is printed and swallowed, so the listeners simply
        // get no call.
        try {
            if (BuildConfig.EMOJI) {
                // interceptRemove gives null for null or empty input, hence the check that
                // follows.
                List<Item> dataList = interceptRemove(DataCenter.getInstance().getAllData());

                if(dataList != null && !dataList.isEmpty()){
                    assignData(dataList);
                }
            } else {
                List<Item> bannerItems = interceptRemove(DataCenter.getInstance().getAllBannerThemeData());
                List<Item> recommendItems = interceptRemove(DataCenter.getInstance().getAllGuessThemeData());

                if(bannerItems != null && !bannerItems.isEmpty()){
                    try {
                        // Reversal works on a copy, leaving bannerItems in its filtered order.
                        List<Item> list = new ArrayList<>();
                        list.addAll(bannerItems);
                        Collections.reverse(list);
                        if (onPreviewModelChangeListener != null)
                            onPreviewModelChangeListener.onPreviewItemLoadSuccess(list);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if(recommendItems != null && !recommendItems.isEmpty()){
                    if (onRecommendModelChangeListener != null)
                        onRecommendModelChangeListener.onRecommendDataLoadSuccess(recommendItems);
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rotates in place, for example [A, B, P, C] with P active becomes [C, A, B, P]. With no
     * active item, every item is removed and re-added, so the order is unchanged. Null or empty
     * input is returned as is.
     */
    public List<Item> resetData(List<Item> list) {

        if (list == null || list.isEmpty()) {
            return list;
        }

        ListIterator<Item> previewItemListIterator = list.listIterator();
        List<Item> movedItems = new ArrayList<>();

        // Move every item up to and including the active preview item to the end
        while (previewItemListIterator.hasNext()) {
            Item pItem = previewItemListIterator.next();
            if (pItem != null && "VIEW_TYPE_ACTIVE_PREVIEW".equals(pItem.key)) {
                previewItemListIterator.remove();
                movedItems.add(pItem);
                break;
            } else {
                previewItemListIterator.remove();
                movedItems.add(pItem);
            }
        }

        if (!movedItems.isEmpty()) {
            list.addAll(movedItems);
        }

        return list;
    }

    private void assignData(List<Item> items) {

        /**
         * At most 40 items go to the preview list (reversed),
         * the remaining items go to the recommend list.
         */

        int topItemNum = RecommendModel.RECOMMEND_COUNT_THRESHOLD; // items kept for the recommend list
        int bottomItemNum = PreviewModel.PREVIEW_COUNT_THRESHOLD; // items shown in the preview list

        // Both counts are clamped so that they never exceed what is left, which also keeps
        // remainItemNum at zero or above.
        if (items.size() < RecommendModel.RECOMMEND_COUNT_THRESHOLD) {
            topItemNum = items.size();
        }
        if (items.size() - topItemNum < PreviewModel.PREVIEW_COUNT_THRESHOLD) {
            bottomItemNum = items.size() - topItemNum;
        }

        int remainItemNum = items.size() - topItemNum - bottomItemNum;
        remainItemNum = remainItemNum > 0 ? items.size() - topItemNum - bottomItemNum : 0;


        // For 50 items the preview gets items 0 to 39 reversed; for 3 items bottomItemNum is 0 and
        // the preview is not called.
        if (bottomItemNum > 0) {

            List<Item> topDataList = new ArrayList<>();
            topDataList.addAll(items.subList(0, bottomItemNum));
            Collections.reverse(topDataList);
            if (onPreviewModelChangeListener != null)
                onPreviewModelChangeListener.onPreviewItemLoadSuccess(topDataList);
        }

        if (remainItemNum > 0) {

            // Here the recommend list starts right after the preview slice, so 50 items send
            // indices 40 to 49, which is 10 items.
            topItemNum = bottomItemNum < 0 ? 0 : bottomItemNum;
            List<Item> bottomDataList = new ArrayList<>();
            bottomDataList.addAll(items.subList(topItemNum, items.size()));
            if (onRecommendModelChangeListener != null)
                onRecommendModelChangeListener.onRecommendDataLoadSuccess(bottomDataList);
        } else {
            // topItemNum still holds the clamped recommend count, so this gives the end of the
            // preview slice. For 20 items the range is 16 to 19 exclusive, which sends items 16 to
            // 18, and item 19 goes to neither listener.
            topItemNum = items.size() - topItemNum;
            bottomItemNum = items.size() - 1;

            // A single item gives the range 0 to 0, which is empty, so nothing is sent.
            if (topItemNum < 0 || bottomItemNum < 0 || bottomItemNum <= topItemNum) {
                return;
            }

            // subList returns a view backed by the input list, not a copy.
            items = items.subList(topItemNum, bottomItemNum);

            if (onRecommendModelChangeListener != null)
                onRecommendModelChangeListener.onRecommendDataLoadSuccess(items);
        }
    }


    /**
     * Filters the given list in place and returns it; if every item is filtered out, the result is
     * empty rather than null.
     */
    private List<Item> interceptRemove(List<Item> list) {

        if (list == null || list.isEmpty()) {
            return null;
        }

        // Drop items whose package is already installed
        ListIterator<Item> itemIterator = list.listIterator();
        while (itemIterator.hasNext()) {
            Item item = itemIterator.next();
            // Null entries are skipped here and so stay in the list.
            if (item != null && interceptInstallPackageName(item)) {
                itemIterator.remove();
            }
        }

        return list;
    }

    private boolean interceptInstallPackageName(Item item) {
        if (item == null || PackageUtils.isPackageInstalled(App.getContext(), item.pkgName)) {
            return true;
        }

        return false;
    }

    public void clear() {

        onRecommendModelChangeListener = null;
        onPreviewModelChangeListener = null;
    }


}

/*
 * Turns a list of home layout items into a flat list of display entries, each tagged with a
 * numeric view type. formatHomeLayoutData switches on each item's type. It drops candidates whose
 * app is already installed, using hasDownloaded, which checks both the package name and a site_id
 * value parsed from it. It then trims the rest to the item's preferred count and emits either one
 * entry for the whole block or one entry per item. Ad entries are left out when AdsManager reports
 * that ads are blocked, and one large ad entry may be inserted per call inside a type-4 grid.
 */
package com.obtetix.lib.kika.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obtetix.lib.App;
import com.obtetix.lib.ads.AdsManager;
import com.bralerix.plugin.request.model.Item;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.LayoutItemEntry;
import com.bralerix.utils.LogUtils;
import com.common.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {
    private static final String TAG = "DataUtils";

    /**
     * Converts home layout items into display entries, skipping items whose apps are already installed.
     *
     * @param items     layout items, each with its preferred item count
     * @param columnNum grid column count
     * @return display entries, or null if items is null
     */
    public static List<LayoutItemEntry> formatHomeLayoutData(List<LayoutItem> items, int columnNum, @NonNull String source) {
        // Stays null only when items is null; an empty input list gives an empty result list.
        List<LayoutItemEntry> blocks = null;
        if (items != null) {
            blocks = new ArrayList<>();
            // Shared by every type-4 block in this call, so the large ad entry (view type 9) is
            // added at most once per call, even when several grid blocks qualify.
            boolean bigAdAdded = false;
            // Entries come out in the order of items, and each layout item adds zero or more
            // entries.
            for (LayoutItem item : items) {
                int type = item.type;
                switch (type) {
                    // Type 1: the whole block becomes one entry of view type 1, holding up to
                    // prefer uninstalled items in their original order.
                    case 1: {

                        List<Item> availableItems = new ArrayList<>();
                        // Blocks with no items are skipped; continue moves on to the next layout
                        // item without adding an entry.
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }

                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();

                        if (size > 0) {
                            // A prefer of 0 means take every available item, and larger values are
                            // clamped to the count. Example: with 5 available, prefer 3 gives 3,
                            // while prefer 0 or 9 gives 5. A negative prefer stays negative, so
                            // the check below adds nothing.
                            int prefer = item.prefer == 0 ? size : item.prefer;
                            prefer = prefer > size ? size : prefer;

                            if (prefer > 0) {
                                List<Item> preferredItems = new ArrayList<>();
                                for (int i = 0; i < prefer; i++) {
                                    preferredItems.add(availableItems.get(i));
                                }

                                if (preferredItems.size() > 0) {
                                    // Replaces the caller's item.items with the trimmed list, so
                                    // the input LayoutItem is changed in place and a later call
                                    // would start from the trimmed items.
                                    item.items = preferredItems;
                                    // The whole LayoutItem goes into the entry, so view type 1
                                    // gets the trimmed list through it.
                                    blocks.add(LayoutItemEntry.createItem(1, item));
                                }
                            }
                        }
                        break;
                    }
                    // Type 2 is passed through whole as view type 6, with no installed-app
                    // filtering or trimming.
                    case 2:{
                        if(item.items == null || item.items.isEmpty()){
                            trackException(item);
                            continue;
                        }
                        blocks.add(LayoutItemEntry.createItem(6, item));
                        break;
                    }
                    // Type 3: an optional title entry, then one view-type-5 entry per uninstalled
                    // item, each entry holding its own one-item list.
                    case 3: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }
                        List<Item> availableItems = new ArrayList<>();
                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();
                        // If every candidate is already installed, the block adds nothing, not
                        // even its title.
                        if (size <= 0) {
                            break;
                        }
                        int prefer = item.prefer == 0 ? size : item.prefer;
                        prefer = prefer > size ? size : prefer;
                        if (prefer > 0) {
                            // The title entry is added only when at least one item entry follows
                            // it.
                            if (!TextUtils.isEmpty(item.title)) {
                                blocks.add(LayoutItemEntry.createTitle(item));
                            }
                            List<Item> rowItems = null;
                            for (int i = 0; i < prefer; i++) {
                                rowItems = new ArrayList<>();
                                Item addItem = availableItems.get(i);
                                rowItems.add(addItem);
                                // Each entry carries the block title alongside its single item.
                                blocks.add(LayoutItemEntry.createItem(5, rowItems, item.title));
                            }
                        }
                        break;
                    }
                    // Type 4: a grid block of view-type-3 cards trimmed to whole rows of
                    // columnNum. columnNum must be above zero because it is used as a divisor
                    // below.
                    case 4: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }

                        List<Item> availableItems = new ArrayList<>();
                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();
                        if (size <= 0) {
                            break;
                        }
                        int prefer = item.prefer == 0 ? size : item.prefer;


                        // Unlike the other types, prefer is first raised to at least one full row
                        // and only then clamped to what is available.
                        if (prefer < columnNum) {
                            prefer = columnNum;
                        }

                        if (prefer > size) {
                            prefer = size;
                        }

                        // keep only full rows
                        int mod = prefer % columnNum;
                        // Example with columnNum 3: with 7 available and prefer 0, prefer becomes
                        // 7, mod is 1, so 6 cards remain. With prefer 2, it is raised to 3 and
                        // kept. With only 2 available, 3 is clamped to 2, mod is 2, so 0 cards
                        // remain and the block adds nothing.
                        if (mod > 0) {
                            prefer = prefer - mod;
                        }

                        // The title is added only when at least one full row survives the
                        // trimming.
                        if (prefer > 0) {
                            if (!TextUtils.isEmpty(item.title)) {
                                blocks.add(LayoutItemEntry.createTitle(item));
                            }
                            List<Item> rowItems = null;
                            for (int i = 0; i < prefer; i++) {
                                rowItems = new ArrayList<>();
                                Item addItem = availableItems.get(i);
                                rowItems.add(addItem);
                                // Just before the third card (index 2) of the first type-4 block
                                // that reaches three cards, a large ad entry of view type 9 built
                                // from an empty LayoutItem is inserted, once per call.
                                if (i == 2 && !bigAdAdded) {
                                    blocks.add(LayoutItemEntry.createItem(9, new LayoutItem()));
                                    bigAdAdded = true;
                                }
                                // Items whose key is exactly "AD" become view-type-11 ad cards.
                                // When ads are blocked they are dropped entirely, so the block can
                                // show fewer cards than prefer and its last row may be partial.
                                if ("AD".equals(addItem.key)) {
                                    if (!AdsManager.getInstance(App.getContext()).shouldBlockAds()) {
                                        blocks.add(LayoutItemEntry.createItem(11, rowItems, item.title));
                                    }
                                } else {
                                    blocks.add(LayoutItemEntry.createItem(3, rowItems, item.title));
                                }
                            }
                        }
                        break;
                    }
                    // Type 5 works like type 3 but uses view type 4 for each item entry.
                    case 5: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }
                        List<Item> availableItems = new ArrayList<>();
                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();
                        if (size <= 0) {
                            break;
                        }
                        int prefer = item.prefer == 0 ? size : item.prefer;
                        prefer = prefer > size ? size : prefer;
                        if (prefer > 0) {
                            if (!TextUtils.isEmpty(item.title)) {
                                blocks.add(LayoutItemEntry.createTitle(item));
                            }
                            List<Item> rowItems = null;
                            for (int i = 0; i < prefer; i++) {
                                rowItems = new ArrayList<>();
                                Item addItem = availableItems.get(i);
                                rowItems.add(addItem);
                                blocks.add(LayoutItemEntry.createItem(4, rowItems, item.title));
                            }
                        }
                        break;
                    }
                    // Type 6, like type 2, passes the whole block through unfiltered, here as view
                    // type 7.
                    case 6: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }
                        blocks.add(LayoutItemEntry.createItem(7, item));

                        break;
                    }
                    // Type 7 works like type 3 but never adds a title entry; each item entry still
                    // carries item.title.
                    case 7: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }
                        List<Item> availableItems = new ArrayList<>();
                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();
                        if (size <= 0) {
                            break;
                        }
                        int prefer = item.prefer == 0 ? size : item.prefer;
                        prefer = prefer > size ? size : prefer;
                        if (prefer > 0) {
                            List<Item> rowItems = null;
                            for (int i = 0; i < prefer; i++) {
                                rowItems = new ArrayList<>();
                                Item addItem = availableItems.get(i);
                                rowItems.add(addItem);
                                blocks.add(LayoutItemEntry.createItem(5, rowItems, item.title));
                            }
                        }
                        break;
                    }
                    // Type 8 is the type-4 grid without the raise to one full row and without the
                    // large ad. With columnNum 3 and prefer 2, 2 mod 3 is 2, so 0 cards are added.
                    case 8: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }

                        List<Item> availableItems = new ArrayList<>();
                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();
                        if (size <= 0) {
                            break;
                        }
                        int prefer = item.prefer == 0 ? size : item.prefer;
                        prefer = prefer > size ? size : prefer;

                        // keep only full rows
                        int mod = prefer % columnNum;
                        if (mod > 0) {
                            prefer = prefer - mod;
                        }

                        if (prefer > 0) {
                            List<Item> rowItems = null;
                            for (int i = 0; i < prefer; i++) {
                                rowItems = new ArrayList<>();
                                Item addItem = availableItems.get(i);
                                rowItems.add(addItem);
                                if ("AD".equals(addItem.key)) {
                                    if (!AdsManager.getInstance(App.getContext()).shouldBlockAds()) {
                                        blocks.add(LayoutItemEntry.createItem(11, rowItems, item.title));
                                    }
                                } else {
                                    blocks.add(LayoutItemEntry.createItem(3, rowItems, item.title));
                                }
                            }
                        }
                        break;
                    }
                    // Type 9 works like type 5, with view type 4 per entry, but adds no title
                    // entry.
                    case 9: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }

                        List<Item> availableItems = new ArrayList<>();
                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();
                        if (size <= 0) {
                            break;
                        }
                        int prefer = item.prefer == 0 ? size : item.prefer;
                        prefer = prefer > size ? size : prefer;

                        if (prefer > 0) {
                            List<Item> rowItems = null;
                            for (int i = 0; i < prefer; i++) {
                                rowItems = new ArrayList<>();
                                Item addItem = availableItems.get(i);
                                rowItems.add(addItem);
                                blocks.add(LayoutItemEntry.createItem(4, rowItems, item.title));
                            }
                        }
                        break;
                    }
                    // Types 10 and 11 become a single view-type-8 entry carrying the whole item
                    // unless ads are blocked; their items are never checked or filtered.
                    case 10:
                    case 11: {
                        if (!AdsManager.getInstance(App.getContext()).shouldBlockAds()) {
                            blocks.add(LayoutItemEntry.createItem(8, item));
                        }
                        break;
                    }

                    // Type 16 emits one view-type-12 entry per uninstalled item, with no title
                    // entry.
                    case 16: {
                        if (item.items == null || item.items.isEmpty()) {
                            trackException(item);
                            continue;
                        }

                        List<Item> availableItems = new ArrayList<>();
                        for (Item candidate : item.items) {
                            if (!hasDownloaded(candidate)) {
                                availableItems.add(candidate);
                            }
                        }

                        int size = availableItems.size();
                        if (size <= 0) {
                            break;
                        }
                        int prefer = item.prefer == 0 ? size : item.prefer;
                        prefer = prefer > size ? size : prefer;

                        if (prefer > 0) {
                            List<Item> rowItems = null;
                            for (int i = 0; i < prefer; i++) {
                                rowItems = new ArrayList<>();
                                Item addItem = availableItems.get(i);
                                rowItems.add(addItem);
                                blocks.add(LayoutItemEntry.createItem(12, rowItems, item.title));
                            }
                        }
                        break;
                    }
                    // Unknown types add nothing.
                    default:
                        break;
                }
            }
        }
        return blocks;
    }

    private static void trackException(LayoutItem item) {
    }

    /**
     * Counts an item as installed when either its pkgName or the site_id value parsed from pkgName
     * names an installed package. A null item counts as not installed, so it stays in the
     * available list.
     */
    private static boolean hasDownloaded(Item item) {
        if (item == null) {
            return false;
        }

        return PackageUtils.isPackageInstalled(App.getContext(), item.pkgName)
                || PackageUtils.isPackageInstalled(App.getContext(), parsePackageNameFromKochava(item));
    }

    /**
     * Returns the text after "site_id=" up to the next "&" or the end of pkgName; for example,
     * "a?site_id=com.x.y&b=1" gives "com.x.y". Returns null when pkgName is empty, lacks
     * "site_id", or parsing throws; exceptions are logged, not rethrown.
     */
    private static String parsePackageNameFromKochava(Item item) {
        try {
            if (item != null && !TextUtils.isEmpty(item.pkgName) && item.pkgName.contains("site_id")) {
                int index = item.pkgName.indexOf("site_id=");
                int length = "site_id=".length();
                if ((index + length) >= 0) {
                    String substring = item.pkgName.substring(item.pkgName.indexOf("site_id=") + length, item.pkgName.length());
                    if (substring.contains("&")) {
                        substring = substring.substring(0, substring.indexOf("&"));
                    }
                    return substring;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return null;
    }
}

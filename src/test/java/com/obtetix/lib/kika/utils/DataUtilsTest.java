/*
 * Checks how formatHomeLayoutData turns layout items into home feed rows. Items whose package is
 * installed are left out, whether named directly or inside a tracked link. A titled layout gets
 * its own title row, and only full grid rows are kept, with ad rows placed among them. A second
 * test checks that the mock data loader returns an asset file's text. The helpers build layouts
 * from keys and package names alone.
 */
package com.obtetix.lib.kika.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.bralerix.plugin.request.model.Item;
import com.obtetix.lib.App;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.LayoutItemEntry;
import com.obtetix.lib.kika.request.mock.MockDataGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's home feed rows and its mock data.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    @Test
    public void homeRowsLeaveOutInstalledAppsAndKeepFullGridRowsWithTheirAds() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        // Registering the package with the shadow package manager makes it count as installed for
        // the code under test.
        shadowOf(App.getContext().getPackageManager()).installPackage(installed);

        // A tracked store link names its package as the link's last parameter, site_id.
        LayoutItem banner = layout(1, null, item("a", "com.a"), item("b", "com.installed"),
                item("k", "https://control.kochava.com/v1/cpi/click?campaign_id=1&site_id=com.installed"));
        // A type 4 layout with the title "Top" and five items, one of them keyed "AD".
        LayoutItem grid = layout(4, "Top", item("c", "com.c"), item("AD", "com.ad"), item("d", "com.d"),
                item("e", "com.e"), item("f", "com.f"));
        // A type 11 layout with no items still yields a row of its own, seen as 11 in the types.
        LayoutItem bigAd = layout(11, null);
        List<LayoutItemEntry> rows = DataUtils.formatHomeLayoutData(Arrays.asList(banner, grid, bigAd), 2, "home");

        List<Integer> types = new ArrayList<>();
        for (LayoutItemEntry row : rows) {
            types.add(row.type);
        }
        // Five grid items make two full rows of two: the fifth is left out; the big ad goes in
        // before the third.
        assertEquals(Arrays.asList(1, LayoutItemEntry.TYPE_TITLE, 3, 11, 9, 3, 3, 8), types);
        // Of a, b and k, only a remains: b's package is installed, and k's link ends in
        // site_id=com.installed.
        assertEquals(1, rows.get(0).items.size());
        // The grid's title becomes a row of its own, right after the banner.
        assertEquals("Top", rows.get(1).title);
        // Row 6, the last grid row, begins with e.
        assertEquals("e", rows.get(6).items.get(0).key);
    }

    @Test
    public void mockDataIsTheAssetsText() {
        String text = MockDataGenerator.getMockDataFromJsonFile(App.getContext(), "theme_default_apk.json");
        // Finding a key name from the file shows that the text is returned as read.
        assertTrue(text.contains("\"resource_list\""));
    }

    /**
     * Only key and package name are set, and the other fields keep their defaults.
     */
    private static Item item(String key, String pkgName) {
        Item item = new Item();
        item.key = key;
        item.pkgName = pkgName;
        return item;
    }

    private static LayoutItem layout(int type, String title, Item... items) {
        LayoutItem layoutItem = new LayoutItem();
        layoutItem.type = type;
        layoutItem.title = title;
        // Arrays.asList alone has a fixed size and throws on removal, so the items are copied into
        // an ArrayList that the code under test can take items out of.
        layoutItem.items = new ArrayList<>(Arrays.asList(items));
        return layoutItem;
    }
}

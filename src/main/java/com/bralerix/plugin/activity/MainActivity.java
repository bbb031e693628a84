/*
 * Builds the home screen: a stack of swipeable preview cards, an apply button, a horizontal
 * recommend row and four fragment grids. DataManager gets this activity as its listener. Load
 * results therefore come back through onPreviewItemLoadSuccess and onRecommendDataLoadSuccess,
 * which refresh the models and then their adapters. appendRecommendItemToPreviewItem moves an item
 * from the recommend row onto the card stack. onDestroy releases the data sources that onCreate
 * started. When the target app's package is missing, the install guide is opened over the home.
 */
package com.bralerix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.fragment.RecommendFontDataFragment;
import com.bralerix.plugin.fragment.RecommendKeyboardDataFragment;
import com.bralerix.plugin.fragment.RecommendLockerDataFragment;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.manager.StateManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.data.DataManager;
import com.bralerix.plugin.ui.data.PreviewModel;
import com.bralerix.plugin.ui.data.RecommendModel;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.bralerix.plugin.view.adapter.OnThemeItemClickListener;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.bralerix.plugin.view.swipecard.OverLayCardLayoutManager;
import com.bralerix.plugin.view.swipecard.SwipeCallback;
import com.bralerix.plugin.view.swipecard.SwipeRotateCallback;
import com.common.util.PackageUtil;
import com.obtetix.lib.ui.fragment.LauncherListFragment;

import java.util.List;

/**
 * The home: the theme preview cards, the apply button, the recommend row and the recommend grids;
 * the install guide first when the app that the theme is made for is missing.
 */
@BaseActivity.PageName("main")
public class MainActivity extends BaseActivity implements OnPreviewModelChangeListener, OnRecommendDataChangeListener {
    private static final int REQUEST_GUIDE_INSTALL = 1;
    private final PreviewModel mPreviewModel = new PreviewModel();
    private final RecommendModel mRecommendModel = new RecommendModel();
    private ThemePreviewAdapter mPreviewAdapter;
    private ThemeRecommendAdapter mRecommendAdapter;
    private SwipeCallback mSwipeCallback;
    private LockPromotionManager mLockPromotionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView cards = findViewById(R.id.main_theme_cards);
        mPreviewAdapter = new ThemePreviewAdapter(this, mPreviewModel.getItems(), R.layout.item_theme_preview);
        cards.setLayoutManager(new OverLayCardLayoutManager());
        cards.setAdapter(mPreviewAdapter);
        // The adapter and the swipe callback start with the same preview list from the model, so a
        // swipe and the adapter see the same items. A later load must hand the new list to both,
        // as onPreviewItemLoadSuccess does.
        mSwipeCallback = new SwipeRotateCallback(cards, mPreviewAdapter, mPreviewModel.getItems(), null);
        new ItemTouchHelper(mSwipeCallback).attachToRecyclerView(cards);

        // The apply ad, which may show before the theme is applied.
        AdManager.getInstance().loadSingleRefAdmobNativeAd(this, AdConstants.AdUnit.Native_Apply.ordinal(), null);
        // Each click asks StateManager for its current state and runs that state's action, passing
        // a fresh listener whose ad callbacks do nothing.
        findViewById(R.id.main_apply).setOnClickListener(v -> StateManager.getState(new SimpleAdListener()).action(this));

        RecyclerView recommend = findViewById(R.id.main_theme_recommend);
        recommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecommendAdapter = new ThemeRecommendAdapter();
        mRecommendAdapter.setItems(mRecommendModel.getItems());
        mRecommendAdapter.setOnItemClickListener(new OnThemeItemClickListener());
        recommend.setAdapter(mRecommendAdapter);

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and adding them again would put duplicates in the containers.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_keyboard_grid, RecommendKeyboardDataFragment.newInstance())
                    .add(R.id.main_font_grid, RecommendFontDataFragment.newInstance())
                    .add(R.id.main_locker_grid, RecommendLockerDataFragment.newInstance())
                    .add(R.id.main_launcher_list, LauncherListFragment.getInstance())
                    .commit();
        }

        // Registers this activity as listener only after both adapters and the swipe callback
        // exist above, since its result callbacks use them.
        DataManager.getInstance().init(this, this);
        DataCenter.getInstance().requestWithCheck();

        mLockPromotionManager = new LockPromotionManager();

        if (!PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage())) {
            startActivityForResult(new Intent(this, GuideToInstallActivity.class), REQUEST_GUIDE_INSTALL);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed only when the promotion is due and its manager takes the press;
        // otherwise normal back runs. The short circuit skips mLockPromotionManager.onBackPressed
        // when no promotion is needed.
        if (!LockPromotionManager.needShowLockPromotion() || !mLockPromotionManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPreviewItemLoadSuccess(List<Item> items) {
        mPreviewModel.onLoadSuccess(items);
        // The adapter and the swipe callback both get the model's current list before the redraw,
        // so they keep working on the same items.
        mPreviewAdapter.setDatas(mPreviewModel.getItems());
        mSwipeCallback.updateData(mPreviewModel.getItems());
        mPreviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendDataLoadSuccess(List<Item> items) {
        mRecommendModel.onLoadSuccess(items);
        mRecommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItem(Item recommend) {
        mPreviewAdapter.addItem(recommend);
    }

    @Override
    public void removePreviewItem(Item recommend) {
        mPreviewModel.removePreviewItem(recommend);
        mPreviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendRecommendItemToPreviewItem() {
        // A null from removeItem means nothing moves onto the cards.
        Item item = mRecommendAdapter.removeItem();
        if (item != null) {
            addItem(item);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the singletons' data and resets the promotion state that onCreate and back
        // presses set up, before the superclass teardown.
        DataCenter.getInstance().releaseAll();
        DataManager.getInstance().clear();
        mLockPromotionManager.reset();
        super.onDestroy();
    }
}

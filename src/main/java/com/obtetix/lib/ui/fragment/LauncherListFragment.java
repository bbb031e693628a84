/*
 * Shows a grid of recommended launchers, leaves out any whose package is already installed on the
 * device, and opens a detail screen when one is tapped. onCreateView sets up the recycler view and
 * adapter. It then either shows the list DataManager already holds, when DataManager has a call
 * executing, or starts its own network fetch; both paths end in updateUI. The fragment stays
 * registered as a DataManager update listener while its view exists. Each tap starts the detail
 * activity and is then passed on to any extra listeners added through addOnItemClickListener.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Launcher;
import com.bralerix.plugin.utils.model.RecommendData;
import com.bralerix.plugin.utils.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.ui.adapter.LauncherListAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.LauncherThemeRequestHelper;
import com.common.util.PackageUtils;
import com.obtetix.lib.utils.ViewUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class LauncherListFragment extends BaseOnlineFragment
        implements DataManager.OnDataUpdateListener, LauncherListAdapter.OnItemClickListener {
    private static final String KEY_UTM_SOURCE = "KEY_UTM_SOURCE";
    private static final String TAG_MEDIUM = "ThemeCenter";

    private LauncherListAdapter mAdapter;
    /**
     * Holds the filtered items from the last updateUI call; each call clears and refills it, then
     * replaces it with whatever postUpdateUi returns.
     */
    private List<RecommendData> mData = new LinkedList<>();

    /**
     * Extra click listeners besides this fragment itself. Copy-on-write means iteration walks a
     * stable snapshot. This class has no way to remove an entry once it is added.
     */
    @NonNull
    private final List<LauncherListAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    /**
     * Creates the fragment without an arguments bundle, so getUtmSource later returns null.
     */
    public static LauncherListFragment getInstance() {
        return new LauncherListFragment();
    }

    public static LauncherListFragment getInstance(@ColorInt int color) {
        return getInstance(color, false, DEFAULT_AD_TAG_POSITION);
    }

    public static LauncherListFragment getInstance(@ColorInt int color, boolean disableProgress,
                                                   @NonNull ViewUtils.AdTagPosition adPosition) {
        return getInstance(color, disableProgress, adPosition, null);
    }

    /**
     * The ad position is stored under its enum name. The UTM source is stored even when null, so
     * the key exists and reads back as null.
     */
    public static LauncherListFragment getInstance(@ColorInt int color, boolean disableProgress,
                                                   @NonNull ViewUtils.AdTagPosition adPosition, String utmSource) {
        LauncherListFragment fragment = new LauncherListFragment();
        Bundle bundle = getCommonBundle(color, disableProgress);
        bundle.putString("KEY_AD_TAG_POS", adPosition.name());
        bundle.putString(KEY_UTM_SOURCE, utmSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void addOnItemClickListener(@NonNull LauncherListAdapter.OnItemClickListener l) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(l);
        }
    }

    /**
     * Calls each listener in the order it was added while holding the list lock; null entries are
     * skipped.
     */
    private void notifyItemClickListener(View v, RecommendData recommend, int position) {
        synchronized (mItemClickListener) {
            for (LauncherListAdapter.OnItemClickListener listener : mItemClickListener) {
                if (listener != null) {
                    listener.onClick(v, recommend, position);
                }
            }
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.fragment_keyboard_theme;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mUltimateRecyclerView = (UltimateRecyclerView) root.findViewById(R.id.recycler_view);
        // The adapter is built and given this fragment as its click handler before it is attached,
        // so taps reach onClick from the first bind.
        RecyclerView.LayoutManager manager = getLayoutManager();
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);

        mUltimateRecyclerView.setLayoutManager(manager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        // Progress is shown before loading starts; updateUI or one of the error paths later
        // replaces it.
        mUltimateRecyclerView.showProgress();

        // initData may call OnUpdateUI synchronously, so the recycler view and adapter must
        // already be set up by this point.
        initData();
        // Registered after the first load and removed again in onDestroyView.
        DataManager.getInstance().addOnUpdateUILister(this);
        return root;
    }

    @NonNull
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Reads the same integer resource as getAdapter, so the grid and the adapter get the same
        // span count. A subclass that overrides one of them should keep the two matched.
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new GridLayoutManager(getActivity(), spanCount);
    }

    @NonNull
    protected LauncherListAdapter getAdapter() {
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new LauncherListAdapter(getActivity(), spanCount, mDisableAdTag, mAdPosition);
    }

    /**
     * If DataManager already has a call executing, the data it currently holds is shown instead of
     * sending a second request. Otherwise a fetch with a fixed key is sent.
     */
    private void initData() {
        if (DataManager.getInstance().hasCallExecuting()) {
            OnUpdateUI();
        } else {
            fetchList("mA1cfrwpx1");
        }
    }

    /**
     * Builds the call through LauncherThemeRequestHelper, so the endpoint depends on the build
     * flag there. The key is captured so that the retry click on the empty view resends the same
     * request as a new call.
     */
    private void fetchList(@Nullable final String key) {
        Call<ResultData<RecommendList>> call = LauncherThemeRequestHelper.getFetchListCall(key);

        RequestManager.Callback<ResultData<RecommendList>> callback = new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // A null body or an empty list counts as a failure. The client cache entry for
                // this raw request is removed before the empty-data message is shown.
                if (data == null || data.data == null || data.data.recommendList == null || data.data.recommendList.size() == 0) {
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    LauncherListFragment.this.error(getResources().getString(R.string.empty_data));
                    return;
                }
                updateUI(data.data.recommendList);
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String msg) {
                // Each failure path runs the base callback's handling first, then shows its
                // message with a retry action.
                super.clientError(response, error, msg);
                showEmpty(msg);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String msg) {
                super.serverError(response, msg);
                showEmpty(msg);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(getString(R.string.connection_error_network));
            }

            // Tapping the empty text calls fetchList again with the same key; this builds a new
            // Call and registers it through addRequest.
            private void showEmpty(@Nullable String msg) {
                mUltimateRecyclerView.showEmptyText(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchList(key);
                    }
                });
            }
        };
        call.enqueue(callback);
        addRequest(call);
    }

    /**
     * Synchronized because it is reached both from the network callback and from DataManager
     * updates. Example: given five items, two of them with installed packages, mData ends with
     * three; these go through postUpdateUi and are added to the adapter. If all five are
     * installed, the no-more-data message is shown instead. If the adapter does not exist yet,
     * mData is only cleared.
     */
    protected synchronized void updateUI(List<RecommendData> theme) {
        if (theme != null && theme.size() != 0) {
            mData.clear();
            if (mAdapter != null) {
                for (RecommendData item : theme) {
                    if (!PackageUtils.isPackageInstalled(App.getContext(), item.pkgName)) {
                        mData.add(item);
                    }
                }
                if (mData.size() == 0) {
                    error(getString(R.string.no_more_data));
                } else {
                    mData = postUpdateUi(mData);
                    mAdapter.addAll(mData);
                }
            }
        } else {
            // The empty-data message needs resources, so it is only shown while the fragment is
            // attached to a context.
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        }
    }

    /**
     * Lets a subclass reorder or trim the filtered list before it reaches the adapter. It must
     * return a non-null list, because the result goes straight to addAll.
     */
    @NonNull
    protected List<RecommendData> postUpdateUi(List<RecommendData> data) {
        return data;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown so that DataManager updates stop reaching this
        // view.
        DataManager.getInstance().removeOnUpdateUILister(this);
        super.onDestroyView();
    }

    @Override
    public void OnUpdateUI() {
        // DataManager callback; shows whatever list DataManager holds at that moment.
        updateUI(DataManager.getInstance().getData());
    }

    @Override
    public void onClick(View v, RecommendData recommend, int position) {
        // Starts the detail activity first, then passes the same view, item and position to the
        // extra listeners.
        getContext().startActivity(LauncherDetailActivity.newIntent(getContext(), getLauncher(recommend),
                getUtmSource(), TAG_MEDIUM));
        notifyItemClickListener(v, recommend, position);
    }

    /**
     * Returns null when the fragment has no arguments or the key was never put in them.
     */
    private String getUtmSource() {
        Bundle args = getArguments();
        String utmSource = null;
        if (args != null && args.containsKey(KEY_UTM_SOURCE)) {
            utmSource = args.getString(KEY_UTM_SOURCE);
        }
        return utmSource;
    }

    /**
     * Copies the display fields into a new Launcher for the detail screen; the recommendation's
     * image becomes the launcher icon.
     */
    private Launcher getLauncher(RecommendData recommend) {
        Launcher launcher = new Launcher();
        launcher.key = recommend.key;
        launcher.name = recommend.name;
        launcher.description = recommend.description;
        launcher.icon = recommend.image;
        launcher.url = recommend.url;
        launcher.pkgName = recommend.pkgName;
        return launcher;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }
}

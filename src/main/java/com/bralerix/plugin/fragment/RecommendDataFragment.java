/*
 * A fragment that fetches a list of recommended items over Retrofit and shows, in a grid, those
 * not yet installed. The request kind comes from mType, which each subclass sets in onCreate.
 * onViewCreated then builds the RecyclerView, starts the request and registers a package receiver,
 * so the adapter exists before any response arrives. Subclasses can swap the adapter, layout
 * manager and item margin through the protected hooks. Results pass through updateUI, which drops
 * installed packages, caches the rest in mData and hands them to the adapter; onStart replays that
 * cache so the install filter runs again.
 */
package com.bralerix.plugin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.common.util.PackageUtils;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.ui.adapter.RecommendDataAdapter;
import com.bralerix.plugin.utils.model.RecommendData;
import com.bralerix.plugin.utils.model.RecommendList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendDataFragment extends Fragment {

    /**
     * Must be non-null before onViewCreated, because initData switches on it. Each subclass sets
     * it in onCreate.
     */
    protected RequestManager.RequestType mType;
    protected static final int DEFAULT_SPAN_COUNT = 2;
    /**
     * Holds the last non-empty filtered list, which onStart filters again.
     */
    private List<RecommendData> mData = new LinkedList<>();
    private RecommendDataAdapter mRecommendAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommend, container, false);
        mRecyclerView = root.findViewById(R.id.recommend_rv);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        initData();
        onRegisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(installFontReceiver);
        } catch (Exception e) {
        }
    }

    private void onRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        getActivity().registerReceiver(installFontReceiver, intentFilter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // On the first start mData is still empty and nothing happens. On a later start it runs
        // the filter again, so a package installed in the meantime drops out.
        if (mData != null && mData.size() > 0) {
            updateUI(mData);
        }
    }

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        mRecommendAdapter = getRecommendDataAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecommendAdapter);
        // The decoration is added only for grid layouts, where the span count drives the margin
        // rule.
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            mRecyclerView.addItemDecoration(getItemDecoration(spanCount));
        }
    }

    @NonNull
    protected RecommendDataAdapter getRecommendDataAdapter() {
        return new RecommendDataAdapter(getActivity());
    }

    @NonNull
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), DEFAULT_SPAN_COUNT);
    }

    @DimenRes
    protected int getItemMarginResId() {
        return R.dimen.main_page_recommend_item_margin;
    }

    @NonNull
    private RecyclerView.ItemDecoration getItemDecoration(final int spanCount) {
        final int rightMargin = getActivity().getResources().getDimensionPixelSize(getItemMarginResId());
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only items at positions 1, 1+spanCount, 1+2*spanCount and so on get the right
                // margin. With the default 2 columns that is 1, 3, 5, the right column; with 3
                // columns it is 1, 4, 7, the middle one.
                if (parent.getChildLayoutPosition(view) % spanCount == 1) {
                    outRect.right = rightMargin;

                } else {
                    outRect.right = 0;
                }
            }
        };
    }

    private void initData() {
        String pkgname = App.getContext().getPackageName();
        Call<ResultData<RecommendList>> call = null;
        // Font recommendations are looked up by channel, font key and this app's package name, and
        // keyboard and locker ones by key alone. Any other type leaves call null, so no request is
        // sent.
        switch (mType) {

            case FONT:
                call = RequestManager.getInstance().kikaApi().fetchRecommendByPkg(DataCenter.CHANNEL, DataCenter.KEY_FONT, pkgname);
                break;
            case KEYBOARD:
                call = RequestManager.getInstance().kikaApi().fetchRecommendByKey(DataCenter.KEY_THEME);
                break;
            case LOCKER:
                call = RequestManager.getInstance().kikaApi().fetchRecommendByKey(DataCenter.KEY_LOCKER);
                break;
        }

        if (call != null) {
            call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
                @Override
                public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                    // A missing body, data or list, or an empty list, sets the adapter's server
                    // error flag instead of updating the list.
                    if (data == null
                            || data.data == null
                            || data.data.recommendList == null
                            || data.data.recommendList.size() == 0) {
                        if (mRecommendAdapter != null) {
                            mRecommendAdapter.setServerError(true);
                        }
                        return;
                    }
                    updateUI(data.data.recommendList);
                }

                @Override
                public void onError() {
                    super.onError();
                    if (mRecommendAdapter != null) {
                        mRecommendAdapter.setServerError(true);
                    }
                }
            });
        }
    }

    /**
     * Keeps non-null entries whose package is not installed and tags each one with mType. For
     * example, 5 results with 2 installed show 3. If none remain, a toast appears and both mData
     * and the adapter keep their old list. Nothing is done once the fragment has left its screen.
     */
    private synchronized void updateUI(final @Nullable List<RecommendData> result) {
        if (result == null || result.size() == 0 || getActivity() == null) {
            return;
        }

        // A new list is built instead of filtering in place because onStart passes mData itself,
        // which is cleared below before it is refilled.
        List<RecommendData> resultList = new ArrayList<>();
        if (mRecommendAdapter != null) {
            for (RecommendData rd : result) {
                if (rd != null) {
                    boolean installed = PackageUtils.isPackageInstalled(getActivity(), rd.pkgName);
                    if (!installed) {
                        // Tags the item object itself, so the tag also shows in the list the
                        // caller passed in.
                        rd.setDataType(mType);
                        resultList.add(rd);
                    }
                }
            }
            if (resultList.size() == 0) {
                Toast.makeText(getActivity(),"No Data",Toast.LENGTH_SHORT).show();
            } else {
                if (mData != null) {
                    mData.clear();
                    mData.addAll(resultList);
                }
                mRecommendAdapter.setRecommendList(resultList);
            }
        }
    }

    /**
     * Refreshes only the first adapter item. On install it does so for the package named by
     * PackageUtils.HI_FONT_PKG_NAME once isHiFontSameSign confirms it; on any removal it does so
     * when that package is no longer installed.
     */
    private final BroadcastReceiver installFontReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Context appCtx = App.getContext();
            if (appCtx == null || intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                    Uri data = intent.getData();
                    // The scheme-specific part of a package: URI is the package name.
                    String pkgName = data.getSchemeSpecificPart();
                    if (TextUtils.isEmpty(pkgName)) {
                        return;
                    }
                    if (PackageUtils.HI_FONT_PKG_NAME.equals(pkgName) &&
                            PackageUtils.isHiFontSameSign(appCtx)) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_name)+" Install successed,"
                                + "Please to select the font In the system font Settings", Toast.LENGTH_LONG).show();
                        if (mRecommendAdapter != null) {
                            //刷新
                            mRecommendAdapter.notifyItemChanged(0);
                        }
                    }

                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    // Any package removal triggers this check, not only removal of the font
                    // package.
                    if (!PackageUtils.isPackageInstalled(context,PackageUtils.HI_FONT_PKG_NAME) && mRecommendAdapter != null) {
                        mRecommendAdapter.notifyItemChanged(0);
                    }
                    break;
            }
        }
    };
}

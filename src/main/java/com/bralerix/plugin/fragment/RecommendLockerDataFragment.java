/*
 * The recommendation screen for lockers. It sets mType to LOCKER before the base onCreate and
 * overrides the hooks to use the locker adapter, a three-column grid and its own margin.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.ui.adapter.RecommendDataAdapter;
import com.bralerix.plugin.ui.adapter.RecommendLockerDataAdapter;

public class RecommendLockerDataFragment extends RecommendDataFragment {

    /**
     * With three columns, the base decoration puts the margin on positions 1, 4, 7 and so on,
     * which is the middle column.
     */
    private static final int LOCKER_SPAN_COUNT = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Set before super.onCreate so that it is in place when onViewCreated starts the request.
        mType = RequestManager.RequestType.LOCKER;
        super.onCreate(savedInstanceState);
    }

    public static RecommendDataFragment newInstance() {
        return new RecommendLockerDataFragment();
    }

    @NonNull
    @Override
    protected RecommendDataAdapter getRecommendDataAdapter() {
        return new RecommendLockerDataAdapter(getActivity());
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), LOCKER_SPAN_COUNT);
    }

    @DimenRes
    @Override
    protected int getItemMarginResId() {
        return R.dimen.main_page_recommend_locker_item_margin;
    }
}

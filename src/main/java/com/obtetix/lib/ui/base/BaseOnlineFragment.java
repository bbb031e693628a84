/*
 * Base for fragments that show an online list: subclasses supply the layout and assign
 * mUltimateRecyclerView, and the base applies options from the fragment's arguments. onCreate
 * reads the ad tag corner, onCreateView the background colour, and onViewCreated whether to hide
 * the progress indicator. Calls registered with addRequest are canceled together in onDestroy.
 * onFragmentVisible runs on resume only while the user-visible hint is set.
 */
package com.obtetix.lib.ui.base;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * A fragment that shows an online list in an UltimateRecyclerView: its background colour, the
 * corner of its items' ad tag, its error text, and its calls, canceled on destroy.
 */
public abstract class BaseOnlineFragment extends Fragment {
    public static final ViewUtils.AdTagPosition DEFAULT_AD_TAG_POSITION = ViewUtils.AdTagPosition.TOP_RIGHT;
    private static final String KEY_COLOR = "KEY_COLOR";
    private static final String KEY_DISABLE_PROGRESS = "KEY_DISABLE_PROGRESS";

    /**
     * Assigned by subclasses; it must be set before super.onViewCreated runs for the
     * disable-progress option to take effect, and error does nothing while it is null.
     */
    protected UltimateRecyclerView mUltimateRecyclerView;
    protected boolean mDisableAdTag;
    /**
     * Stays TOP_RIGHT unless the arguments carry a "KEY_AD_TAG_POS" string.
     */
    protected ViewUtils.AdTagPosition mAdPosition = DEFAULT_AD_TAG_POSITION;
    private final List<Call> mRequestList = new ArrayList<>();

    /**
     * Builds the arguments read by onCreateView and onViewCreated; the ad tag corner is not
     * included and has to be added under "KEY_AD_TAG_POS" separately.
     */
    public static Bundle getCommonBundle(@ColorInt int color, boolean disableProgress) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COLOR, color);
        bundle.putBoolean(KEY_DISABLE_PROGRESS, disableProgress);
        return bundle;
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // valueOf needs an exact constant name such as "BOTTOM_LEFT"; any other string throws
        // IllegalArgumentException.
        if (args != null && args.getString("KEY_AD_TAG_POS") != null) {
            mAdPosition = ViewUtils.AdTagPosition.valueOf(args.getString("KEY_AD_TAG_POS"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        Bundle args = getArguments();
        // containsKey is checked because a missing colour would read as 0 and make the background
        // transparent.
        if (args != null && args.containsKey(KEY_COLOR)) {
            root.setBackgroundColor(args.getInt(KEY_COLOR));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getBoolean yields false when the key is absent, so the progress indicator stays by
        // default.
        if (args != null && args.getBoolean(KEY_DISABLE_PROGRESS) && mUltimateRecyclerView != null) {
            mUltimateRecyclerView.hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint defaults to true, so a fragment whose hint is never changed gets this
        // callback on every resume.
        if (getUserVisibleHint()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onDestroy() {
        // Each registered call is canceled and the list emptied, so requests started by this
        // fragment do not outlive it.
        for (Call call : mRequestList) {
            call.cancel();
        }
        mRequestList.clear();
        super.onDestroy();
    }

    /**
     * Shows the text in the list's place.
     */
    protected void error(String msg) {
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.showEmptyText(msg, null);
        }
    }

    /**
     * Calls are held until onDestroy; finished ones are not removed earlier, so the list grows
     * with each request.
     */
    protected void addRequest(Call call) {
        mRequestList.add(call);
    }

    /**
     * Called when the fragment is resumed while the user sees it.
     */
    protected void onFragmentVisible() {
    }
}

/*
 * Shows a growing list of recommendations in a RecyclerView, each as a SingleThemeView card. An
 * optional "AD" label sits over the corner given by the AdTagPosition's gravity. Data arrives
 * through addAll, which appends and refreshes the whole list. Binding sends a tap on the card and
 * a tap on its action button through one closure. That closure reads the holder's adapter position
 * at tap time rather than the position at bind time.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerix.plugin.utils.model.RecommendData;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.widget.SingleThemeView;
import com.obtetix.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher themes as theme cards, each tagged "AD" in the given corner unless tags are
 * disabled; a tap on a card or on its action button goes to the click listener.
 */
public class LauncherListAdapter extends RecyclerView.Adapter<LauncherListAdapter.ViewHolder> {
    private final Context mContext;
    private final boolean mDisableAdTag;
    private final ViewUtils.AdTagPosition mAdTagPosition;
    private final List<RecommendData> mData = new ArrayList<>();
    /**
     * Optional; while it is null, taps on cards and buttons are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(View v, RecommendData recommend, int position);
    }

    public LauncherListAdapter(Context context, int spanCount, boolean disableAdTag, ViewUtils.AdTagPosition adTagPosition) {
        mContext = context;
        mDisableAdTag = disableAdTag;
        mAdTagPosition = adTagPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each item twice; a null
     * list makes ArrayList.addAll throw NullPointerException.
     */
    public void addAll(List<RecommendData> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SingleThemeView view = new SingleThemeView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tag is added once per holder at creation, not per bind, so recycled cards keep it;
        // both tag settings are fixed at construction.
        if (!mDisableAdTag) {
            TextView tag = new TextView(mContext);
            tag.setText(R.string.ad_tag);
            tag.setBackgroundResource(R.color.colorAccent);
            // The enum's gravity places the label, e.g. TOP_RIGHT gives Gravity.TOP | Gravity.END.
            view.addView(tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mAdTagPosition.gravity));
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bind-time position is only used to pick the data; the click reports the position
        // current at tap time.
        final RecommendData recommend = mData.get(position);
        holder.mThemeView.setResource(recommend);
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition reflects moves since binding and can be
                    // RecyclerView.NO_POSITION while the item is being removed.
                    mOnItemClickListener.onClick(v, recommend, holder.getAdapterPosition());
                }
            }
        };
        holder.mThemeView.setOnClickListener(click);
        // The action button forwards to the same closure, so both taps report the same item and
        // position and differ only in the view passed.
        holder.mThemeView.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
            @Override
            public void onClick(View view) {
                click.onClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SingleThemeView mThemeView;

        ViewHolder(SingleThemeView view) {
            super(view);
            mThemeView = view;
        }
    }
}

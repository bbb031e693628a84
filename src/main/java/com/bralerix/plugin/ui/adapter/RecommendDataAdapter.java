/*
 * A RecyclerView adapter that shows RecommendData rows, or a single placeholder row while the list
 * is null or empty. Callers push data with setRecommendList and report failures with
 * setServerError, and both refresh the view. On the placeholder row, binding passes on the
 * server-error flag. On a data row, binding attaches a click listener that opens DetailActivity
 * for keyboard, font and locker items.
 */
package com.bralerix.plugin.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.activity.DetailActivity;
import com.bralerix.plugin.ui.viewholder.RecommendDataViewHolder;
import com.bralerix.plugin.utils.model.RecommendData;

import java.util.List;

public class RecommendDataAdapter extends RecyclerView.Adapter<RecommendDataViewHolder> {
    protected Context mContext;
    protected List<RecommendData> mRecommendList;
    /**
     * Read by the placeholder row on each bind; it stays set until it is changed again.
     */
    private boolean isServerError;
    /**
     * Defines if the cell is a normal row
     */
    public static final int VIEW_TYPE_NORMAL = 1;
    /**
     * Defines if the cell is a place holder row without margin
     */
    public static final int VIEW_TYPE_LOADER = 2;

    public boolean isServerError() {
        return isServerError;
    }

    public void setServerError(boolean serverError) {
        isServerError = serverError;
        // While there is no data the placeholder is the only row, so refreshing position 0 is
        // enough to redraw the error state.
        notifyItemChanged(0);
    }

    public RecommendDataAdapter(Context context) {
        this.mContext = context;
    }

    public void setRecommendList(List<RecommendData> recommendList) {
        // Stored as given; a null or empty list switches the adapter into placeholder mode.
        this.mRecommendList = recommendList;
        this.notifyDataSetChanged();
    }

    private boolean needShowPlaceHolder() {
        return mRecommendList == null || mRecommendList.size() == 0;
    }

    /**
     * Position is ignored, so this is true for every position whenever the placeholder is shown.
     */
    public boolean isSingleItemView(int position) {
        return needShowPlaceHolder();
    }

    @Override
    public RecommendDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types get the same holder kind; viewType is not consulted.
        return RecommendDataViewHolder.getInstance(LayoutInflater.from(mContext), parent);
    }

    @Override
    public void onBindViewHolder(RecommendDataViewHolder holder, int position) {
        getItemViewType(position);
        // The placeholder row (position 0 with no data) fails the second check; it shows the
        // server error once there is one.
        if (needShowPlaceHolder()) {
            holder.setServerError(isServerError);
        }
        // Guards the get below: a list of 3 binds positions 0 to 2, and the placeholder at 0 with
        // an empty list binds no entry.
        if (position >= 0 && mRecommendList != null && mRecommendList.size() > 0 && mRecommendList.size() > position) {
            final RecommendData recommend = mRecommendList.get(position);
            holder.setEntry(recommend, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other data type gets a listener that does nothing.
                    switch (recommend.getDataType()) {
                        case KEYBOARD:
                        case FONT:
                        case LOCKER:
                            Context context = v.getContext();
                            Intent intent = DetailActivity.newIntent(context, recommend, "font_res");
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void installFontBySamsung() {
    }

    private void checkAndUnInstallFlipfont() {

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 1 row for the placeholder, and a list of 5 gives 5 rows.
        return needShowPlaceHolder() ? 1 : mRecommendList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return needShowPlaceHolder() ? VIEW_TYPE_LOADER : VIEW_TYPE_NORMAL;
    }
}

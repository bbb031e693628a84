/*
 * Variant of RecommendDataAdapter that creates locker view holders and has no placeholder: a null
 * or empty list shows zero rows, and every row reports the normal view type. Binding is inherited
 * unchanged, so data rows still open the detail screen for keyboard, font and locker items.
 */
package com.bralerix.plugin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bralerix.plugin.ui.viewholder.RecommendDataViewHolder;
import com.bralerix.plugin.ui.viewholder.RecommendLockerDataViewHolder;

public class RecommendLockerDataAdapter extends RecommendDataAdapter{

    public RecommendLockerDataAdapter(Context context){
        super(context);
        this.mContext = context;
    }

    @Override
    public RecommendDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecommendLockerDataViewHolder.getInstance(LayoutInflater.from(mContext), parent);
    }

    @Override
    public void onBindViewHolder(RecommendDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Zero rows means the parent's placeholder branch in binding is never reached.
        return mRecommendList == null ? 0 : mRecommendList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }
}

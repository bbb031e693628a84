/*
 * Locker variant of the recommendation card: it inflates its own layout and has Glide fit-centre
 * the image, while reusing all binding and loading-state logic of RecommendDataViewHolder.
 */
package com.bralerix.plugin.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.R;

public class RecommendLockerDataViewHolder extends RecommendDataViewHolder {

    public static RecommendLockerDataViewHolder getInstance(LayoutInflater inflater, ViewGroup parent) {
        return new RecommendLockerDataViewHolder(inflater.inflate(getLayout(), parent, false));
    }


    public static int getLayout() {
        return R.layout.recommend_locker_data_view_holder;
    }

    @Override
    protected boolean applyFitCenterToImage() {
        // Makes setEntry add fitCenter to every image request for this card.
        return true;
    }

    public RecommendLockerDataViewHolder(View itemView) {
        super(itemView);
    }
}

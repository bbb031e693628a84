/*
 * Binds a recommendation card: setEntry loads the RecommendData image URL into the card image with
 * Glide, then hides the loading indicator and shows the image once the load finishes. The ad tag
 * is shown only when the image loads and is hidden when it fails. setServerError switches the same
 * placeholder between a spinner and an error icon. Subclasses change the inflated layout and
 * whether the image is fit-centred by overriding applyFitCenterToImage.
 */
package com.bralerix.plugin.ui.viewholder;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.model.RecommendData;

import im.amomo.loading.LoadingIndicatorView;

public class RecommendDataViewHolder extends RecyclerView.ViewHolder {

    public View root;
    private AppCompatImageView mPreviewImage;
    private LoadingIndicatorView mLoadingIndicator;
    private AppCompatTextView mTextAdTag;

    public static RecommendDataViewHolder getInstance(LayoutInflater inflater, ViewGroup parent) {
        // Inflates without attaching to the parent, since RecyclerView attaches item views itself.
        return new RecommendDataViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    public static int getLayout() {
        return R.layout.recommend_data_view_holder;
    }

    /**
     * Hook read by setEntry on each bind; returning true adds Glide's fitCenter transform to the
     * request.
     */
    protected boolean applyFitCenterToImage() {
        return false;
    }

    public RecommendDataViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
        mPreviewImage = (AppCompatImageView) itemView.findViewById(R.id.card_image);
        mLoadingIndicator = (LoadingIndicatorView) itemView.findViewById(R.id.item_loading);
        mTextAdTag = (AppCompatTextView) itemView.findViewById(R.id.text_ad_tag);
    }

    /**
     * The placeholder's states: loading, or the server's error in place of the image.
     */
    public void setServerError(boolean serverError) {
        mLoadingIndicator.setVisibility(serverError ? View.GONE : View.VISIBLE);
        // Resource 0 clears the image, so leaving error mode removes the icon while the spinner
        // shows.
        mPreviewImage.setImageResource(serverError ? R.drawable.ic_server_error : 0);
    }

    public void setEntry(RecommendData recommendData, @Nullable View.OnClickListener clickListener) {

        // A null entry or empty image URL skips both the load and the click listener, so a
        // recycled holder keeps whatever the previous bind left.
        if (recommendData != null && !TextUtils.isEmpty(recommendData.image)) {
            DrawableTypeRequest<String> request = Glide.with(itemView.getContext()).load(recommendData.image);
            if (applyFitCenterToImage()) {
                request.fitCenter();
            }
            // The placeholder colour fills the image view until the request settles.
            request.placeholder(R.color.image_place_holder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // The indicator check also guards the image visibility change, so the
                            // image is only made visible when the indicator exists.
                            if (mLoadingIndicator != null) {
                                mLoadingIndicator.setVisibility(View.GONE);
                                mPreviewImage.setVisibility(View.VISIBLE);
                            }
                            if (mTextAdTag != null) {
                                mTextAdTag.setVisibility(View.GONE);
                            }
                            // Returning false lets Glide still apply its own failure handling to
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mLoadingIndicator != null) {
                                mLoadingIndicator.setVisibility(View.GONE);
                                mPreviewImage.setVisibility(View.VISIBLE);
                            }
                            if (mTextAdTag != null) {
                                mTextAdTag.setVisibility(View.VISIBLE);
                            }
                            // Returning false lets Glide set the loaded drawable into the image
                            // view itself.
                            return false;
                        }
                    })
                    .into(mPreviewImage);
            // A null clickListener removes any earlier click handling from the item.
            itemView.setOnClickListener(clickListener);
        }
    }
}

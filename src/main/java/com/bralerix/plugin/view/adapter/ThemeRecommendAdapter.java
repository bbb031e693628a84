/*
 * Feeds a RecyclerView of recommended theme previews from a list of Item that the caller hands
 * over through setItems. Each bind loads the item's image through the holder. The image path
 * branches on SDK level, as in ThemePreviewAdapter. On non-emoji builds each bind also logs a
 * "theme_recommend_show" event. Taps on a row go to the listener set through
 * setOnItemClickListener. removeItem takes the first item off only while the list is longer than
 * RecommendModel.RECOMMEND_COUNT_THRESHOLD.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.data.RecommendModel;

import im.amomo.loading.LoadingIndicatorView;

import java.util.List;

public class ThemeRecommendAdapter extends RecyclerView.Adapter{
    /**
     * Held by reference as passed to setItems. A null list is treated as empty by getItemCount.
     */
    protected List<Item> mItems;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_recommend, null);
        return new ItemViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder)holder).setImageUrlByVersion(mItems.get(position).image);
        // The show event fires on every bind, not once per item. A row scrolled off and back on is
        // counted again.
        if (!BuildConfig.EMOJI){

            Tracker.Extra extra = new Tracker.Extra();
            extra.put("name", mItems.get(position).pkgName);
            // The position is the binding position as a string, so the fourth row sends "3".
            extra.put("position", position + "");
            extra.put("groupid", DataCenter.getInstance().groupId);
            com.common.track.Tracker.onCountEvent(App.getContext(), "theme_recommend_show", extra);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems gives a non-null list.
        return mItems == null ? 0 : mItems.size();
    }

    public List<Item> getItems() {
        return mItems;
    }

    /**
     * Swaps the reference only: the list is not copied, and no change notification is sent from
     * this method.
     */
    public void setItems(List<Item> items) {
        mItems = items;
    }

    /**
     * Non-static inner class, so click handling reads the adapter's current listener and list at
     * tap time. A listener set after the holders exist still gets the clicks.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;
        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor attaches it to itemView.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or on a row whose removal is pending, clicks are dropped.
                int position = getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The item is looked up by the current adapter position, not the position at
                    // bind time. After a removal at the head, a tap still reaches the item now
                    // shown in that row.
                    mOnItemClickListener.onItemClick(v, position, getItems().get(position));
                }
            }
        };

        private LoadingIndicatorView mThemeLoading;
        private ImageView mThemePreview;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mThemeLoading = itemView.findViewById(R.id.theme_item_loading);
            mThemePreview = itemView.findViewById(R.id.theme_item_preview);
            itemView.setOnClickListener(mOnClickListener);
            mContext = context;
        }

        /**
         * Chooses the Bitmap-with-rounded-corners path below Lollipop and the plain drawable path
         * from Lollipop on, using the views found in the constructor.
         */
        public void setImageUrlByVersion(String url) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setRoundImageUrl(url, mThemePreview, mThemeLoading);
            } else {
                setImage(url, mThemePreview, mThemeLoading);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void setImage(String url, ImageView previewImageView, final View themeLoading) {
            Glide.with(mContext)
                    .load(url)
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if(themeLoading != null) {
                                themeLoading.setVisibility(View.GONE);
                            }
                            // The indicator is hidden first; the outcome is then left to the
                            // ImeRequestListener superclass.
                            return super.onException(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            if(themeLoading != null) {
                                themeLoading.setVisibility(View.GONE);
                            }
                            return super.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                        }
                    })
                    .into(previewImageView);
        }

        public void setRoundImageUrl(String url, final ImageView imageView, final View themeLoading) {
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (themeLoading != null) {
                                themeLoading.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            if (themeLoading != null) {
                                themeLoading.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .into(new RoundCornerBitmapImageViewTarget(imageView, mContext, 20));
        }
    }

    /**
     * Stays null until setOnItemClickListener is called, and the click handler then drops taps.
     */
    private OnItemClickListener<Item> mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<Item> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns the removed head item, or null when the list is null or its size is at or below the
     * threshold. In either of those cases the list is left unchanged.
     */
    public Item removeItem() {
        if (mItems != null && mItems.size() > RecommendModel.RECOMMEND_COUNT_THRESHOLD) {
            Item item = mItems.remove(0);
            // Signals a single-row removal at index 0, so RecyclerView animates only that row and
            // shifts the rest up. No full redraw happens.
            notifyItemRangeRemoved(0, 1);
            return item;
        }
        return null;
    }

}

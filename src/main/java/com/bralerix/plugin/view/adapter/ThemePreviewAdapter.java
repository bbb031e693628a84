/*
 * Binds theme preview images into rows of a CommonAdapter-based list. For each row, convert picks
 * a source. An item whose key matches the preview marker shows a bundled drawable, and any other
 * item loads its image URL. Both paths then branch on the SDK level. Below Lollipop, Glide decodes
 * a Bitmap into a rounded-corner target. From Lollipop on, Glide loads straight into the
 * ImageView. Every load hides the row's loading view once it finishes, whether it succeeded or
 * failed.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.utils.LOG;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.bralerix.plugin.R;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

public class ThemePreviewAdapter extends CommonAdapter<Item> {

    /**
     * Marker compared against Item.key, not a RecyclerView view type. The field is static but not
     * final, so changing it changes how every adapter instance matches items.
     */
    public static String VIEW_TYPE_ACTIVE_PREVIEW = "VIEW_TYPE_ACTIVE_PREVIEW";

    public ThemePreviewAdapter(Context context, List<Item> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Runs on every bind, including rebinds of recycled rows, so each call starts a new Glide
     * request for the same ImageView.
     */
    @Override
    public void convert(final ViewHolder holder, Item item) {
        LOG.e("convert");
        final ImageView previewImageView = holder.getView(R.id.theme_item_preview);
        final View themeLoading = holder.getView(R.id.theme_item_loading);
        // Calling equals on the constant keeps this safe when item.key is null; such items take
        // the URL branch.
        if (VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
            setImageResourceByVersion(R.drawable.keyboard_preview, previewImageView, themeLoading);
        } else {
            setImageUrlByVersion(item.image, previewImageView, themeLoading);
        }
    }

    public void setImageResourceByVersion(int resId, ImageView previewImageView, View themeLoading) {
        // Below Lollipop, images are decoded as Bitmaps and drawn through the rounded-corner
        // target; newer versions use a plain Glide drawable load.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRoundImageResource(resId, previewImageView, themeLoading);
        } else {
            setImageResource(resId, previewImageView, themeLoading);
        }
    }

    public void setImageUrlByVersion(String url, ImageView previewImageView, View themeLoading) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRoundImageUrl(url, previewImageView, themeLoading);
        } else {
            setImage(url, previewImageView, themeLoading);
        }
    }

    /**
     * Marked for Lollipop because only setImageUrlByVersion calls it, and only on Lollipop and
     * later; the annotation itself does not block older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setImage(String url, ImageView previewImageView, final View themeLoading) {
        Glide.with(mContext)
                .load(url)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The loading view may be null, and then hiding is skipped; the image
                        // request still goes ahead.
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        // After hiding the indicator, the outcome is left to the
                        // ImeRequestListener superclass, which decides whether Glide goes on with
                        // its default handling.
                        return super.onException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return super.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                    }
                })
                .into(previewImageView);
    }

    /**
     * Loads a bundled drawable by resource id and follows the same Lollipop-only path as setImage.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setImageResource(final int resId, ImageView previewImageView, final View themeLoading) {
        Glide.with(mContext)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide carry on with its normal handling: it shows
                        // the error placeholder on failure and sets the resource on the target on
                        // success.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(previewImageView);
    }

    /**
     * Puts the item at the head of the backing list. It then redraws the whole list rather than
     * signalling a single insertion.
     */
    public void addItem(Item item) {
        mDatas.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * Used below Lollipop for URL images: asBitmap makes Glide decode a Bitmap, which the
     * rounded-corner target then draws. The target gets 10 here and 20 in setRoundImageResource.
     */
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
                .into(new RoundCornerBitmapImageViewTarget(imageView, mContext, 10));
    }

    /**
     * Used below Lollipop for the bundled preview: it combines the Bitmap decode of
     * setRoundImageUrl with the skipped disk cache of setImageResource.
     */
    public void setRoundImageResource(final int resId, ImageView previewImageView, final View themeLoading) {
        Glide.with(mContext)
                .load(resId)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<Bitmap> target, boolean isFirstResource) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Integer model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if (themeLoading != null) {
                            themeLoading.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(new RoundCornerBitmapImageViewTarget(previewImageView, mContext, 20));
    }

}

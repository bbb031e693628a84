/*
 * Supplies a ViewPager with one full-size, center-cropped ImageView per wallpaper in the list,
 * loading each image through Glide. A placeholder colour shows while the image loads and also on
 * failure. Pages are built on demand and removed when the pager destroys them. The page view
 * itself is the key object, so isViewFromObject compares identity.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.util.List;

/**
 * One page a wallpaper, its image filling the page.
 */
public class KikaWallpaperDetailPagerAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * The list reference is kept as given, so later changes to it must be followed by
     * notifyDataSetChanged on this adapter or the count the pager knows goes stale.
     */
    private final List<KikaWallpaperInfo> mWallpapers;

    public KikaWallpaperDetailPagerAdapter(Context context, List<KikaWallpaperInfo> wallpapers) {
        mContext = context;
        mWallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        return mWallpapers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        // CENTER_CROP fills the whole page and crops what overflows, so images of any aspect leave
        // no empty bands.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(mWallpapers.get(position).getImgUrl())
                .placeholder(R.color.image_place_holder)
                .error(R.color.image_place_holder)
                .into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This same view comes back as the object in destroyItem and isViewFromObject.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

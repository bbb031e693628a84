/*
 * Carries one card's settings between components as a Parcelable. The constructors fill the
 * fields, writeToParcel flattens them in a fixed order, and the Parcel constructor reads them back
 * in that same order through the nine-argument constructor.
 */
package net.valleto.item;

import android.os.Parcel;
import android.os.Parcelable;

import net.valleto.factory.PromotionFactory;

/**
 * A lock-screen card of the promotion: its layout, icon, background image and fonts, and the
 * locker app (package) that it promotes.
 */
public class ViewInfo implements Parcelable {
    private final int mLayoutId;
    private final int mId;
    /**
     * Written as its enum name and restored with valueOf, so it must be non-null when the card is
     * parcelled.
     */
    private final PromotionFactory.Promotion mPromotion;
    private final int mIconRes;
    private final String mBgUrl;
    /**
     * The only mutable field; the eight-argument constructor leaves it null and the nine-argument
     * one sets it.
     */
    public String mPkgName;
    private final String mFontWeek;
    private final String mFontDate;
    private final String mFontTime;

    public ViewInfo(int layoutId, int id, PromotionFactory.Promotion promotion, int iconRes, String bgUrl,
                    String fontWeek, String fontDate, String fontTime) {
        mLayoutId = layoutId;
        mId = id;
        mPromotion = promotion;
        mIconRes = iconRes;
        mBgUrl = bgUrl;
        mFontWeek = fontWeek;
        mFontDate = fontDate;
        mFontTime = fontTime;
    }

    /**
     * A card whose background is the locker app's preview image, promoting that app.
     */
    public ViewInfo(int layoutId, int id, PromotionFactory.Promotion promotion, int iconRes, String bgUrl,
                    String pkgName, String fontWeek, String fontDate, String fontTime) {
        this(layoutId, id, promotion, iconRes, bgUrl, fontWeek, fontDate, fontTime);
        mPkgName = pkgName;
    }

    /**
     * Reads in the exact order writeToParcel writes: layoutId, id, promotion, iconRes, bgUrl,
     * pkgName, then the three fonts; adding a field means changing both in step, or values land in
     * the wrong slots.
     */
    protected ViewInfo(Parcel in) {
        this(in.readInt(), in.readInt(), PromotionFactory.Promotion.valueOf(in.readString()), in.readInt(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getBgUrl() {
        return mBgUrl;
    }

    public String getFontWeek() {
        return mFontWeek;
    }

    public String getFontDate() {
        return mFontDate;
    }

    public String getFontTime() {
        return mFontTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLayoutId);
        dest.writeInt(mId);
        dest.writeString(mPromotion.name());
        dest.writeInt(mIconRes);
        dest.writeString(mBgUrl);
        // Written even when null so the reader's slot count stays the same; a card built without a
        // package reads back with a null one.
        dest.writeString(mPkgName);
        dest.writeString(mFontWeek);
        dest.writeString(mFontDate);
        dest.writeString(mFontTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Android rebuild ViewInfo objects and arrays from a Parcel.
     */
    public static final Creator<ViewInfo> CREATOR = new Creator<ViewInfo>() {
        @Override
        public ViewInfo createFromParcel(Parcel source) {
            return new ViewInfo(source);
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }
    };
}

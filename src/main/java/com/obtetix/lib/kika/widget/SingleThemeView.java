/*
 * A card that shows one theme, sound or recommended resource as an image with a title and three
 * action buttons. Each constructor calls init, which inflates view_theme_single, finds the child
 * views, wires the buttons to one shared listener, and applies elevation and corner radius.
 * setTheme, setSound and setResource each copy a name and an image URL into setTitle and setImage,
 * and setImage loads the URL through Glide. The listener receives the clicked button itself, so it
 * tells the actions apart by comparing views.
 */
package com.obtetix.lib.kika.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.R;
import com.bralerix.plugin.request.glide.ImeGlideModule;
import com.bralerix.plugin.utils.model.RecommendData;
import com.obtetix.lib.kika.model.Sound;
import com.obtetix.lib.kika.model.Theme;
import com.common.widgets.RatioImageView;

public class SingleThemeView extends CardView {

    protected RatioImageView mImageView;
    public AppCompatImageView mNameBg;
    protected AppCompatTextView mTextTitle;
    /**
     * Set through setOnActionClickListener; while it is null, button clicks are ignored.
     */
    protected OnActionClickListener mOnActionClickListener;
    public AppCompatImageButton mDeleteButtonAction;
    public AppCompatImageButton mEditButtonAction;
    protected AppCompatImageButton mButtonAction;

    public View mSelected;
    public AppCompatImageView iconSelected;
    public AppCompatImageView iconSelectedBg;

    public SingleThemeView(Context context) {
        super(context);
        init(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor before any setter can be called, because the setters use the
     * child views found here.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so its layout params come from this card; addView below
        // then attaches it.
        View content = inflater.inflate(R.layout.view_theme_single, this, false);

        mImageView = (RatioImageView) content.findViewById(R.id.image_view);

        mNameBg = (AppCompatImageView) content.findViewById(R.id.name_bg);
        mSelected = content.findViewById(R.id.selected);
        iconSelected = (AppCompatImageView) content.findViewById(R.id.icon_selected);
        iconSelectedBg = (AppCompatImageView) content.findViewById(R.id.icon_selected_bg);

        mTextTitle = (AppCompatTextView) content.findViewById(R.id.text_title);

        mButtonAction = (AppCompatImageButton) content.findViewById(R.id.button_action);
        mEditButtonAction = (AppCompatImageButton) content.findViewById(R.id.edit_button_action);
        mDeleteButtonAction = (AppCompatImageButton) content.findViewById(R.id.delete_button_action);

        // Each button passes its own field to the shared listener, which can compare it with
        // mButtonAction, mEditButtonAction or mDeleteButtonAction.
        mButtonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(mButtonAction);
                }
            }
        });
        mEditButtonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(mEditButtonAction);
                }
            }
        });
        mDeleteButtonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(mDeleteButtonAction);
                }
            }
        });

        addView(content);

        // Both values are read as whole pixel sizes from dimension resources.
        setCardElevation(context.getResources().getDimensionPixelSize(R.dimen.card_view_elevation));
        setRadius(context.getResources().getDimensionPixelSize(R.dimen.card_view_corner_radius));
    }

    public interface OnActionClickListener {
        void onClick(View view);
    }

    public void setTitle(@NonNull CharSequence title) {
        mTextTitle.setText(title);
    }

    /**
     * Below API 23 this does nothing, and the title keeps its layout style.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setTitleAppearance(@StyleRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTextTitle.setTextAppearance(resId);
        }
    }

    public void setResource(@NonNull RecommendData recommend) {
        buildResUi(recommend);
    }

    private void buildResUi(RecommendData recommend) {
        setTitle(recommend.name);
        setImage(recommend.image);
    }

    public void setSound(@NonNull Sound sound) {
        buildSoundUi(sound);
    }

    private void buildSoundUi(Sound sound) {
        setTitle(sound.name);
        setImage(sound.icon);
    }

    public void setTheme(@NonNull Theme theme) {
        buildUi(theme);
    }

    private void buildUi(Theme theme) {
        setTitle(theme.name);
        setImage(theme.icon);
    }

    /**
     * Shows the image_place_holder color while loading and when loading fails, and caches the
     * transformed result on disk rather than the source. The listener only hands failures to
     * ImeRequestListener's own handling.
     */
    public void setImage(String url) {
        Glide.with(getContext())
                .load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.color.image_place_holder).placeholder(R.color.image_place_holder)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return super.onException(e, model, target, isFirstResource);
                    }
                }).into(mImageView);
    }

    /**
     * Replaces any earlier listener; one listener serves all three buttons.
     */
    public void setOnActionClickListener(@NonNull OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public void setRatio(float ratio) {
        if (mImageView != null) {
            mImageView.setRatio(ratio);
        }
    }
}

/*
 * Draws a parallax background with randomly scattered sparkle sprites onto a Canvas. setBackground
 * and setGlitter load the bitmaps, setBounds gives the drawing area, and a TranslationUpdater
 * attached with setTranslationUpdater feeds updateTranslations with x and y values in [-1, 1]. A
 * large enough update shifts the layer by an eased, scaled pixel offset. At most once per 350 ms,
 * and only after a draw, the update also scatters new sprite points over the bounds. draw clears
 * the canvas, paints the enlarged background and the sprites under the same shift, and then marks
 * the points as drawn.
 */
package com.bralerix.plugin.lv_glitter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.Size;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * A GlitterEffect draw on a Canvas to create a shimmer effect.
 */
public class GlitterEffect {
    /**
     * Base shift in dp at increment multiplier 1; the constructor converts it to pixels.
     */
    private static final int DEFAULT_BASE_OFFSET_DP = 10;
    /**
     * Extra shift in dp per layer index; the constructor converts it to pixels.
     */
    private static final int DEFAULT_OFFSET_INCREMENT_DP = 5;
    /**
     * The background is drawn at 110% of the bounds and centred, so it reaches 5% past each edge:
     * 50 px on each side for bounds 1000 px wide.
     */
    private static final float IMAGE_SCALE_RATE = 1.1f;
    /**
     * Minimum time between two scatters of sprite points.
     */
    private static final int GLITTER_UPDATE_INTERVAL = 350; // 刷新频率ms
    /**
     * Smallest distance between translation vectors that causes a shift. Moving from (0, 0) to
     * (0.01, 0.01) is about 0.014, so that move is ignored.
     */
    private static final double TRANSLATION_DIFF_THRESHOLD = 0.02;

    public enum GlitterType {
        /**
         * Number of sprites scattered per type at each regeneration; a type with no bitmap set is
         * skipped.
         */
        LARGE(4),
        NORMAL(4),
        SMALL(30);
        private int mCount;

        GlitterType(int count) {
            mCount = count;
        }

        public int getCount() {
            return mCount;
        }
    }

    private Context mContext;
    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Pixel value of DEFAULT_OFFSET_INCREMENT_DP; at density 3 it is 15 px.
     */
    private int offsetIncrementPx = 0;
    /**
     * Pixel value of DEFAULT_BASE_OFFSET_DP; at density 3 it is 30 px.
     */
    private int baseOffsetPx = 0;

    private float scaleX = 1f;
    private float scaleY = 1f;
    private TranslationUpdater translationUpdater = null;

    private Rect bounds = new Rect();
    private GlitterLayer mGlitterLayer = new GlitterLayer();
    private HashMap<GlitterType, Bitmap> mGlitterTypeMap = new HashMap<>();
    private Paint mGlitterPaint = new Paint();
    private float[] mTranslations = new float[2];
    private Random mGlitterPointsFactor = new Random();
    private HashMap<GlitterType, Rect> mGlitterSrcFrameMap = new HashMap<>();
    private Rect mGlitterDestFrame = new Rect();

    public GlitterEffect(Context context) {
        mContext = context;

        // 设置基准位移和增量位移
        baseOffsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_BASE_OFFSET_DP, context.getResources().getDisplayMetrics());
        offsetIncrementPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_OFFSET_INCREMENT_DP, context.getResources().getDisplayMetrics());

        // 设置视差的放大比例
        scaleX = 0.90f;
        // Damping applied to the final shift. With both values at 0.90, the range check below
        // always passes.
        scaleY = 0.90f;
        if (scaleX > 1 || scaleX < 0 || scaleY > 1 || scaleY < 0) {
            throw new IllegalArgumentException("Parallax scale must be a value between -1.0 and 1.0");
        }

        // SRC_OVER blends sprites and background over whatever is already on the canvas.
        mGlitterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    public Context getContext() {
        return mContext;
    }

    public void setBackground(@DrawableRes int resId) {
        // Replaces the layer, which drops any earlier points and shift, and then recomputes its
        // offset. The bitmap is decoded later, on first draw.
        mGlitterLayer = new BackgroundLayer(mContext, resId);
        computeOffsets();
    }

    public void setGlitter(GlitterType glitterType, @DrawableRes int resId) {
        // A resId of 0 or an undecodable resource keeps the earlier bitmap for this type. The
        // source frame always covers the whole bitmap.
        if (resId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            if (bitmap != null) {
                mGlitterTypeMap.put(glitterType, bitmap);
                mGlitterSrcFrameMap.put(glitterType, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            }
        }
    }

    private void computeOffsets() {
        if (mGlitterLayer != null) {
            // Index 2 is fixed, so offset = base × multiplier + 2 × increment. At density 3 with
            // multiplier 1 that is 30 + 30 = 60 px.
            mGlitterLayer.offsetPx = offsetPxForIndex(2, mGlitterLayer.incrementMultiplier);
        }
    }

    private float offsetPxForIndex(int index, float incrementMultiplier) {
        return baseOffsetPx * incrementMultiplier + offsetIncrementPx * index;
    }

    public void setBounds(Rect drawBounds) {
        bounds.set(drawBounds);
    }

    /**
     * Called by the TranslationUpdater; values outside [-1, 1] throw.
     */
    void updateTranslations(@Size(2) float[] updateTranslations) {
        if (Math.abs(updateTranslations[0]) > 1 || Math.abs(updateTranslations[1]) > 1) {
            throw new IllegalArgumentException("Translation values must be between 1.0 and -1.0");
        }

        if (mGlitterLayer == null) {
            return;
        }

        double translationDiff = Math.hypot(mTranslations[0] - updateTranslations[0], mTranslations[1] - updateTranslations[1]);
        // Distance is measured from the last accepted translation, so a slow drift is applied only
        // once it adds up to 0.02.
        if (translationDiff < TRANSLATION_DIFF_THRESHOLD) {
            return;
        }

        // For example, with an offset of 60 px and x = 0.5, the decelerate curve gives 1 − 0.5² =
        // 0.75, and 60 × 0.75 × 0.9 = 40.5 px.
        float[] finalTranslations = calculateFinalTranslationPx(mGlitterLayer, updateTranslations);
        mGlitterLayer.transitionX = finalTranslations[0];
        mGlitterLayer.transitionY = finalTranslations[1];
        mTranslations = updateTranslations;

        generateGlitterPoints();
    }

    private void generateGlitterPoints() {
        boolean shallUpdateGlitter = System.currentTimeMillis() - mGlitterLayer.mUpdateGlitterTime >= GLITTER_UPDATE_INTERVAL;
        // Regenerates only when draw has shown the current points (mConsumed) and 350 ms have
        // passed; without draws, the points stay as they are.
        if (mGlitterLayer.mConsumed && shallUpdateGlitter) {
            mGlitterPointsFactor.setSeed(System.currentTimeMillis());
            for (GlitterType type : GlitterType.values()) {
                Bitmap bitmap = mGlitterTypeMap.get(type);
                if (bitmap != null) {
                    List<Point> pointList = new ArrayList<>();
                    int count = type.getCount();
                    for (int i = 0; i < count; i++) {
                        // nextInt needs a positive bound, so setBounds must give a non-empty area
                        // before points are generated. Each point is a sprite's top-left corner
                        // inside the bounds.
                        int x = mGlitterPointsFactor.nextInt(bounds.width());
                        int y = mGlitterPointsFactor.nextInt(bounds.height());
                        pointList.add(new Point(x, y));
                    }
                    mGlitterLayer.setGlitterPointList(type, pointList);
                }
            }

            mGlitterLayer.mUpdateGlitterTime = System.currentTimeMillis();
            // Marks the new points as not yet drawn.
            mGlitterLayer.mConsumed = false;
        }
    }

    public void setTranslationUpdater(TranslationUpdater translationUpdater) {
        // The old updater is unsubscribed before the new one subscribes, and the new one must not
        // be null.
        if (this.translationUpdater != null) {
            this.translationUpdater.unSubscribe();
        }
        this.translationUpdater = translationUpdater;
        this.translationUpdater.subscribe(this);
    }

    @Size(2)
    private float[] calculateFinalTranslationPx(GlitterLayer layer, @Size(2) float[] translations) {
        // A value of 0 takes the negative sign, but the curve gives 0 there, so the shift is 0.
        float xSign = translations[0] > 0 ? 1f : -1f;
        float ySign = translations[1] > 0 ? 1f : -1f;
        return new float[]{
                xSign * layer.offsetPx * interpolator.getInterpolation(Math.abs(translations[0])) * scaleX,
                ySign * layer.offsetPx * interpolator.getInterpolation(Math.abs(translations[1])) * scaleY};
    }


    /**
     * Draws the layers at the correct offset.
     *
     * @param canvas The Canvas to draw on.
     */
    public void draw(Canvas canvas) {
        // Clears the whole canvas to transparent before each frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Local draw scale, separate from the parallax scale fields; it stays 1 when there is no
        // background layer.
        float scaleX = 1f;
        float scaleY = 1f;
        float scaledOffsetX = 0f;
        float scaledOffsetY = 0f;

        Bitmap bitmap = null;
        if (mGlitterLayer instanceof BackgroundLayer) {
            bitmap = ((BackgroundLayer) mGlitterLayer).getLayerBitmap();
            // For example, bounds of 1000×2000 and a bitmap of 500×1000 give a scale of 2.2 on
            // both axes.
            scaleX = IMAGE_SCALE_RATE * bounds.width() / bitmap.getWidth();
            scaleY = IMAGE_SCALE_RATE * bounds.height() / bitmap.getHeight();
            // Half the overflow: (1.1 − 1) × 1000 / 2 = 50 px.
            scaledOffsetX = (IMAGE_SCALE_RATE - 1) * bounds.width() / 2;
            scaledOffsetY = (IMAGE_SCALE_RATE - 1) * bounds.height() / 2;
        }

        canvas.save();
        // The shift is subtracted, so a positive translation moves the content left or up.
        canvas.translate(-mGlitterLayer.transitionX, -mGlitterLayer.transitionY);
        canvas.scale(scaleX, scaleY);
        if (bitmap != null) {
            // The offset is divided by the scale because drawing happens in scaled units: −50 /
            // 2.2 ≈ −22.7 bitmap px lands at −50 screen px.
            canvas.drawBitmap(bitmap, 0 - scaledOffsetX / scaleX, 0 - scaledOffsetY / scaleY, mGlitterPaint);
            // Undoes the scale, so the sprites below are placed in bounds pixels.
            canvas.scale(1 / scaleX, 1 / scaleY);
        }

        // Sprites are drawn after the background under the same translate, so they move with it,
        // but at the bounds' own scale, since their points are in bounds pixels.
        for (GlitterType type : GlitterType.values()) {
            Bitmap glitterBmp = mGlitterTypeMap.get(type);
            List<Point> pointList = mGlitterLayer.getGlitterPointList(type);
            Rect srcRect = mGlitterSrcFrameMap.get(type);

            if (glitterBmp != null && srcRect != null && pointList != null && !pointList.isEmpty()) {
                for (Point point : pointList) {
                    // Each sprite is drawn at its own size with its top-left corner at the point,
                    // so sprites near the right or bottom edge can reach past the bounds.
                    mGlitterDestFrame.set(point.x, point.y, point.x + srcRect.width(), point.y + srcRect.height());
                    canvas.drawBitmap(glitterBmp, srcRect, mGlitterDestFrame, mGlitterPaint);
                }
            }
        }
        canvas.restore();

        // Allows the next qualifying update to scatter new points.
        mGlitterLayer.mConsumed = true;
    }

    /**
     * Base GlitterLayer
     */
    public class GlitterLayer {
        /**
         * Current pixel shift on x, which draw subtracts.
         */
        float transitionX = 0;
        /**
         * Current pixel shift on y, which draw subtracts.
         */
        float transitionY = 0;
        /**
         * Largest shift in pixels, reached when a translation is ±1 before damping.
         */
        float offsetPx = 0f;
        float incrementMultiplier = 1;
        /**
         * True once draw has shown the current points; it starts as true so the first update can
         * scatter.
         */
        boolean mConsumed = true;
        /**
         * Time of the last scatter, in wall-clock milliseconds.
         */
        long mUpdateGlitterTime = 0;
        /**
         * Points for each sprite type; each scatter replaces a type's list as a whole.
         */
        private HashMap<GlitterType, List<Point>> mGlitterPointListMap = new HashMap<>();

        public List<Point> getGlitterPointList(GlitterType type) {
            return mGlitterPointListMap.get(type);
        }

        public void setGlitterPointList(GlitterType type, List<Point> pointList) {
            mGlitterPointListMap.put(type, pointList);
        }
    }

    /**
     * BackgroundLayer
     */
    public class BackgroundLayer extends GlitterLayer {
        int mResId;
        private Resources mResources;
        private Bitmap mBackgroundBmp;

        BackgroundLayer(Context context, @DrawableRes int resId) {
            mResources = context.getResources();
            mResId = resId;
        }

        public Bitmap getLayerBitmap() {
            if (mBackgroundBmp == null) {
                // Decoded on first request and cached after that; draw reads its width and height.
                mBackgroundBmp = BitmapFactory.decodeResource(mResources, mResId);
            }
            return mBackgroundBmp;
        }
    }

    /**
     * subscribe is given this effect so the updater can push translations into it; unSubscribe is
     * called when a different updater replaces it.
     */
    public interface TranslationUpdater {
        void subscribe(GlitterEffect glitterEffect);

        void unSubscribe();
    }
}

/*
 * Static helpers that decode, test, save, recolor, blur, scale and brighten Android bitmaps, tint
 * drawables and paint backgrounds onto canvases. Most methods catch every Throwable, ask for
 * garbage collection when it is an OutOfMemoryError, and then return null, false or the unchanged
 * input instead of throwing. The one piece of shared state is the Paint held in sPaintBitmap:
 * createBaseBitmapPaint creates it lazily, and both setBitmapColor overloads set a color filter
 * and alpha on it that stay in place for every later caller. Decoding paths feed the save, recolor
 * and blur steps, and getPicType and isImage check a file before it is decoded.
 */
package com.bralerix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.StringUtils;
import com.obtetix.lib.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Log tag; verbose messages below are written only when LogUtils.verbose reports that this tag
     * is enabled.
     */
    private static final String TAG = LogUtils.tag("BitmapUtils");

    /**
     * File kinds returned by getPicType, which picks one from the file's first bytes.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_JPG = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_PNG = 3;
    public static final int TYPE_BMP = 4;
    public static final int TYPE_MP4 = 5;

    /**
     * Lazily created Paint shared by every caller of createBaseBitmapPaint; it is never replaced
     * once it has been made.
     */
    private static Paint sPaintBitmap;


    /**
     * check if this path is image file
     * @param path file path
     * @return true->image file; false-> not image
     */
    public static boolean isImage(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // outHeight is reset so that a failed bounds decode leaves zero and the size test
            // below fails.
            options.outHeight = 0;
            options.inSampleSize = 1;
            // Only the header is read, so no pixel memory is allocated; a file counts as an image
            // when the decoder reports a positive width and height.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    result = true;
                }
            } catch (Throwable e) {
                // Any other failure is swallowed and the method returns false.
                if (e instanceof OutOfMemoryError) {
                    System.gc();
                }
            }
        }

        return result;
    }


    public static Bitmap decodeBitmapFromPath(String path) {
        Bitmap result = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                result = BitmapFactory.decodeFile(path);
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    System.gc();
                }
            }
        }
        return result;
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId) {
        Bitmap result = null;
        if (res != null && resId != 0) {
            try {
                result = BitmapFactory.decodeResource(res, resId);
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    System.gc();
                }
            }
        }
        return result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String savePath) {
        boolean result = false;
        if (bitmap != null && !TextUtils.isEmpty(savePath)) {
            FileOutputStream outStream = null;
            try {
                final File saveFile = new File(savePath);
                // Parent directories and the file are made first so that opening the stream does
                // not fail on a path that does not exist yet.
                FileUtils.createFileIfNecessary(saveFile);
                outStream = new FileOutputStream(saveFile);
                // PNG is lossless and the platform ignores the quality value for it; true is set
                // once compress returns, whatever compress itself reports.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
                result = true;
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    System.gc();
                }
            } finally {
                closeSilently(outStream);
            }
        }
        return result;
    }

    /**
     *
     * @param bitmap        bitmap to save
     * @param saveFile      file to save the bitmap
     * @param format        type of the file
     * @param quality       range of 0~100
     * @return              the saved file, or null on failure
     */
    @Nullable
    public static File saveBitmap(@NonNull Bitmap bitmap, @NonNull File saveFile, Bitmap.CompressFormat format, int quality) {
        OutputStream outStream = null;
        try {
            // Unlike the String overload, this one leaves format and quality to the caller and
            // returns the file, or null when any step throws.
            FileUtils.createFileIfNecessary(saveFile);
            outStream = new FileOutputStream(saveFile);
            bitmap.compress(format, quality, outStream);
            // The flush is inside the try, so an IOException here also makes the method return
            // null.
            outStream.flush();
            return saveFile;
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public final static Bitmap setBitmapColor(Bitmap srcBitmap, @ColorInt int color) {
        Bitmap targetBitmap = null;
        if (null != srcBitmap) {
            if (srcBitmap.getWidth() > 0 && srcBitmap.getHeight() > 0) {
                // A fresh ARGB_8888 canvas keeps the source's alpha channel whatever the source's
                // config is.
                targetBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap
                        .Config
                        .ARGB_8888);

                Canvas canvas = new Canvas(targetBitmap);

                Paint p = createBaseBitmapPaint();

                // The lighting filter multiplies each RGB channel of the source by the matching
                // channel of color, so white areas become color and black areas stay black.
                p.setColorFilter(new LightingColorFilter(color, 1));
                // The paint alpha comes from color, so a semi-transparent color fades the whole
                // result; both settings stay on the shared paint afterwards.
                p.setAlpha(Color.alpha(color));

                // Without the surrounding try of the Resources overload, an OutOfMemoryError here
                // reaches the caller.
                canvas.drawBitmap(srcBitmap, 0, 0, p);
            }
        }
        return targetBitmap;
    }

    public final static Bitmap setBitmapColor(Resources res, int id, @ColorInt int color) {
        Bitmap targetBitmap = null;
        Bitmap bitmap = decodeBitmapFromResource(res, id);
        if (null != bitmap) {
            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                try {
                    targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap
                            .Config
                            .ARGB_8888);

                    Canvas canvas = new Canvas(targetBitmap);

                    Paint p = createBaseBitmapPaint();

                    p.setColorFilter(new LightingColorFilter(color, 1));
                    p.setAlpha(Color.alpha(color));

                    canvas.drawBitmap(bitmap, 0, 0, p);
                } catch (Throwable e) {
                    if (e instanceof OutOfMemoryError) {
                        System.gc();
                    }
                }
            }
        }
        return targetBitmap;
    }

    /**
     * replace the bitmap's color
     * @param context android context
     * @param oldBitmap source bitmap
     * @param srcColor source color matched
     * @param dstColor destination color
     * @return bitmap with replaced color
     */
    public static Bitmap replaceBitmapColor(@NonNull Context context, @NonNull Bitmap oldBitmap, @ColorInt int srcColor, @ColorInt int dstColor) {
        // A zero-sized source is returned as is; otherwise the result becomes a new bitmap, or
        // null when the copy cannot be allocated.
        Bitmap result = oldBitmap;
        if (oldBitmap.getWidth() > 0 && oldBitmap.getHeight() > 0) {
            result = null;
            try {
                result = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), oldBitmap.getConfig());
                final int[] pixels = new int[oldBitmap.getHeight() * oldBitmap.getWidth()];
                oldBitmap.getPixels(pixels, 0, oldBitmap.getWidth(), 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
                // Matching uses RGB only. For example, with srcColor 0xFFFF0000 and dstColor
                // 0xFF00FF00, a pixel 0x80FF0000 becomes 0x8000FF00: its own alpha 0x80 is kept
                // and only the color part is swapped.
                final int replaceColor = 0xFFFFFF & srcColor;
                final int newColor = 0xFFFFFF & dstColor;
                //change
                for (int i = 0; i < pixels.length; i++) {
                    if ((0xFFFFFF & pixels[i]) == replaceColor) {
                        pixels[i] = (0xFF000000 & pixels[i]) | newColor;
                    }
                }
                //set to result bitmap
                result.setPixels(pixels, 0, oldBitmap.getWidth(), 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    System.gc();
                }
            }
        }
        return result;
    }

    /**
     * Synchronized so that two threads cannot both create the paint; callers receive the same
     * shared instance and not a copy.
     */
    public static synchronized  Paint createBaseBitmapPaint() {
        if (null == sPaintBitmap) {
            sPaintBitmap = new Paint();
            sPaintBitmap.setAntiAlias(true);
            sPaintBitmap.setFilterBitmap(true);
            sPaintBitmap.setDither(true);
        }
        return sPaintBitmap;
    }

    public static Drawable bitmapToDrawable(Resources res, Bitmap bitmap) {
        Drawable drawable = null;
        if (null == bitmap) {
            drawable = null;
        } else {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            drawable = new BitmapDrawable(res, bitmap);
            // Bounds are set to the bitmap's pixel size so that the drawable can be drawn at once
            // without a later setBounds.
            drawable.setBounds(0, 0, width, height);
        }

        return drawable;
    }


    /**
     *
     * @param context       android context
     * @param inputBmp      bitmap to do filter
     * @param radius        radius of the filter
     * @return              the filtered bitmap
     */
    public static Bitmap getBlurBmp(@NonNull Context context, @NonNull Bitmap inputBmp, @FloatRange(from=1, to=25.0) float radius) {
        Bitmap result = null;
        if(inputBmp.isRecycled()) {
            return result;
        }
        // The intrinsic blur only accepts radii up to 25, so larger values are clamped here;
        // values below 1 are passed on unchanged.
        if (radius > 25.0f) {
            radius = 25.0f;
        }
        // If both the RenderScript blur and the scaling fallback fail, the caller gets inputBmp
        // itself back.
        result = inputBmp;
        RenderScript rs = null;
        try {
            // The blur works on a mutable copy, so inputBmp is left untouched and the blurred
            // pixels are written back into the copy.
            final Bitmap blurred = inputBmp.copy(inputBmp.getConfig(), true);
            rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(
                    rs, blurred, Allocation.MipmapControl.MIPMAP_NONE, Allocation
                            .USAGE_SCRIPT);
            // The output allocation shares the input's type, so copyTo below writes pixels of
            // matching size and format into the copy.
            Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur
                    .create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blurred);
            script.destroy();
            input.destroy();
            output.destroy();
            result = blurred;
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
            if (LogUtils.verbose(TAG)) {
                Log.v(TAG, "getBlurBmp failed in renderscript");
            }
            LogUtils.error(e);
            // The fallback scales both axes by 2/radius; for example radius 10 gives 0.2, so a
            // 500×300 input comes back as a 100×60 bitmap, while radius 1 gives 2.0 and doubles
            // the size.
            float scaleFactor = 2.0f / radius;
            float smallFactor = 2.0f / radius;
            try {
                result = zoomBitmap(inputBmp, scaleFactor, smallFactor);
            } catch (Throwable e1) {
                if (e1 instanceof OutOfMemoryError) {
                    System.gc();
                }
                LogUtils.error(e1);
            }
        } finally {
            // Destroying the context also frees what a failed blur made on it.
            if (rs != null) {
                rs.destroy();
            }
        }

        return result;
    }

    public static Bitmap zoomBitmap(Bitmap oldBitmap, float sx, float sy){
        // The whole bitmap is taken and the matrix scale decides the output size, with filtering
        // on; for example sx 0.5 and sy 0.5 turn 400×200 into 200×100.
        int w = oldBitmap.getWidth();
        int h = oldBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(oldBitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 替换透明背景
     */
    public static void replaceTransparentBackground(String sourcePath, String targetPath, int color) throws Exception{
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return;
        }

        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            return;
        }
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            return;
        }

        Bitmap source = null, sourceWithBackground = null;
        try {
            source = BitmapFactory.decodeFile(sourcePath);
            // The new bitmap is 64 px wider and taller than the source, and the source is drawn 32
            // px in from the top and left, giving an even 32 px border of color on every side.
            sourceWithBackground = Bitmap.createBitmap(source.getWidth() + 64, source.getHeight() + 64, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sourceWithBackground);
            canvas.drawColor(color);
            // A plain Paint is used, so the transparent pixels of the source show the fill color
            // drawn just before.
            canvas.drawBitmap(source, 32.0f, 32.0f, new Paint());
            BitmapUtils.saveBitmap(sourceWithBackground, targetPath);
            if (!source.isRecycled()) {
                source.recycle();
            }
            if (sourceWithBackground != null && !sourceWithBackground.isRecycled()){
                sourceWithBackground.recycle();
            }
        } catch (Exception e) {
            // Any Exception is rethrown with a fixed message; this includes the
            // NullPointerException raised when decodeFile returns null. Errors such as
            // OutOfMemoryError are swallowed by the next clause instead.
            throw new Exception("replaceTransparent error");
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
        }

    }

    public static Drawable getColoredDrawable(Context context, int resId, int color) {
        Drawable result = null;
        if (null != context) {
            try {
                // A missing resource or a failed decode leaves result null, and the overload below
                // then returns null as well.
                result = context.getResources().getDrawable(resId);
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    System.gc();
                }
            }
            // When context is null, this step is skipped and the method returns null.
            result =  getColoredDrawable(result, color);
        }
        return result;
    }

    public static Drawable getColoredDrawable(Drawable drawable, int color) {
        Drawable result = null;
        if (null != drawable) {
            // mutate gives this drawable its own state, so the filter below does not tint other
            // drawables loaded from the same resource.
            drawable.mutate();
            // SRC_ATOP paints color only where the drawable already has pixels and keeps each
            // pixel's alpha, so the shape stays the same and only its color changes.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            result = drawable;
        }
        return result;
    }

    public static boolean isEmojiWhiteAndBlack(Context context) {
        boolean isBlackAndWhiteEmoji = false;
        // From KitKat on the method returns false without testing anything.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below Jelly Bean MR1 black-and-white emoji are assumed without rendering anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isBlackAndWhiteEmoji = true;
            }
            else {
                try {
                    // A single emoji character is drawn in white at a tiny text size, and its
                    // drawing-cache pixels are then inspected.
                    TextView textView = new TextView(context);
                    textView.setText("\uD83D\uDE02");
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(2.0F);
                    textView.setDrawingCacheEnabled(true);
                    // The view is laid out by hand at 8×8 px, so the cache bitmap stays small and
                    // the pixel scan below is cheap.
                    textView.layout(0, 0, 8, 8);
                    textView.buildDrawingCache();
                    Bitmap b = textView.getDrawingCache();
                    int w = b.getWidth();
                    int h = b.getHeight();
                    boolean pureWhite = false;
                    boolean pureBlack = false;
                    boolean isBlackAndWhite = true;

                    // The break only leaves the inner loop; the outer loop then stops because
                    // isBlackAndWhite is false.
                    for (int x = 0; x < w && isBlackAndWhite; ++x) {
                        for (int y = 0; y < h; ++y) {
                            // Alpha is dropped and only RGB is tested; the result is true only if
                            // every pixel is pure white or pure black and both occur at least
                            // once.
                            int c = b.getPixel(x, y) & 0xFFFFFF;
                            if (c != 0xFFFFFF && c != 0) {
                                isBlackAndWhite = false;
                                break;
                            }

                            if (c == 0xFFFFFF) {
                                pureWhite = true;
                            } else if (c == 0) {
                                pureBlack = true;
                            }
                        }
                    }

                    // The cache bitmap is recycled only on the normal path; if anything throws,
                    // the method returns false.
                    b.recycle();
                    isBlackAndWhiteEmoji = isBlackAndWhite && pureWhite && pureBlack;
                } catch (Throwable e) {
                    if (e instanceof OutOfMemoryError) {
                        System.gc();
                    }
                }
            }
        }
        return isBlackAndWhiteEmoji;
    }

    private static Bitmap createBitmapFromPathWithOptions(String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // Decoding goes through the stream's file descriptor, and the finally block closes the
            // stream whether or not decoding succeeds; any failure gives null.
            bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * create a bitmap from path with rgb565
     */
    public static Bitmap create565BitmapFromPath(String path) {
        Bitmap bitmap = null;
        if (!isImage(path)){
            return bitmap;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The isImage check above reads only the header first, so files that cannot be decoded
        // return null before any pixel memory is allocated.
        options.inDither = false;
        // inPurgeable and inInputShareable are ignored by the platform from Lollipop on.
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel,
        // so transparent areas are lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return createBitmapFromPathWithOptions(path, options);
    }

    /**
     * 根据文件头判断文件类型
     */
    public static int getPicType(File picFile) {
        // TYPE_UNKNOWN is also returned for a null or missing file and on IOException.
        int result = TYPE_UNKNOWN;
        if (null == picFile || !picFile.exists()){
            return result;
        }
        //read the first four bytes
        FileInputStream inputStream = null;
        byte[] headBytes = new byte[4];

        try {
            inputStream = new FileInputStream(picFile);

            // The count returned by read is not checked, so for a file shorter than four bytes the
            // unread bytes stay zero in headBytes.
            inputStream.read(headBytes, 0, headBytes.length);
            // The four bytes become an uppercase hex string; the checks below run in order and the
            // first signature it contains decides the type.
            final String hex = StringUtils.byteArrayToHexString(headBytes).toUpperCase();
            if (hex.contains("FFD8FF")) {
                result = TYPE_JPG;
            } else if (hex.contains("89504E47")) {
                result = TYPE_PNG;
            } else if (hex.contains("47494638")) {
                result = TYPE_GIF;
            } else if (hex.contains("424D")) {
                result = TYPE_BMP;
            } else if (hex.contains("00000020")) {
                result = TYPE_MP4;
            } else {
                result = TYPE_UNKNOWN;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        
        return result;
    }

    /**
     * 背景生成方法
     */
    public static void setBackground(Canvas srcCanvas, int width, int height, int... colors) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Exactly one color fills the whole rectangle; an empty array reaches the modulo below
        // with zero and throws ArithmeticException.
        if(colors.length == 1) {
            paint.setColor(colors[0]);
            paint.setStyle(Paint.Style.FILL);
            srcCanvas.drawRect(0,0,width,height,paint);
        } else {
            int centerX = width / 2;
            int centerY = height / 2;

            // Thirteen points walk clockwise around the border, splitting each side into thirds
            // and ending on the starting corner, so the loop draws twelve triangles fanning out
            // from the center. For example, at 300×150 the top points are at x 0, 100, 200 and 300
            // and the right-side points at y 0, 50, 100 and 150.
            Point[] edgePoints = {
                    new Point(0,0),new Point(width / 3, 0), new Point(2 * width / 3 ,0), new Point(width,0),new Point(width,height / 3),new Point(width,2 * height / 3),new Point(width,height),new Point(2 * width / 3,height),new Point(width / 3,height),new Point(0,height), new Point(0,2 * height / 3),new Point(0,height / 3),new Point(0,0)
            };
            for (int i = 0;i < edgePoints.length - 1;i++){
                // Colors repeat in order; with three colors the twelve triangles use indexes 0, 1,
                // 2, 0, 1, 2 and so on.
                paint.setColor(colors[i % colors.length]);
                Path path = new Path();
                path.moveTo(edgePoints[i].x, edgePoints[i].y);
                path.lineTo(centerX,centerY);
                path.lineTo(edgePoints[i + 1].x, edgePoints[i + 1].y);
                srcCanvas.drawPath(path, paint);
            }
        }
    }

    private static Bitmap changeBitmapBrightnessJava(Bitmap bitmap, float brightness) {
        long start = SystemClock.elapsedRealtime();
        // The 4×5 color matrix adds brightness to each of R, G and B and leaves alpha unchanged,
        // with results clamped to 0–255; for example 40 turns (100, 200, 230) into (140, 240,
        // 255), and a negative value darkens.
        float [] matrix = {
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0
        };
        ColorMatrix cm = new ColorMatrix(matrix);
        // The result keeps the source's config, and the source bitmap is not modified or recycled.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        if (result != null) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            if (LogUtils.verbose(TAG)) {
                Log.v(TAG, String.format("changeBitmapBrightnessJava, cost %1$s", (SystemClock.elapsedRealtime() - start)));
            }
            return result;
        }
        return bitmap;
    }

    /**
     * 改变Bitmap 亮度
     */
    @Nullable
    public static Bitmap changeBitmapBrightness(@NonNull Context context, @NonNull Bitmap bitmap, @FloatRange(from= -255.0, to= 255.0) float brightness) {
        Bitmap result = null;
        // A null or recycled input gives null; any failure inside the conversion returns the
        // original bitmap instead.
        if (bitmap == null || bitmap.isRecycled()){
            return result;
        }
        try {
            return changeBitmapBrightnessJava(bitmap, brightness);
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
            LogUtils.error(e);
        }

        return bitmap;
    }

    @ColorInt
    public static int color(@IntRange(from = 0, to = 255) int alpha, @ColorInt int color) {
        // Only the alpha is replaced; for example, alpha 0x80 with 0xFF336699 gives 0x80336699.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @ColorInt
    public static int getAverageColor(@NonNull Bitmap bitmap) {
        final int size = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The sums are longs because an int would overflow on large bitmaps: 255 times more than
        // about 8.4 million pixels is past the int range.
        long r = 0, g = 0, b = 0;
        for (int i = 0; i < size; i++) {
            int color = pixels[i];
            r += (color >> 16) & 0xFF;
            g += (color >> 8) & 0xFF;
            b += color & 0xFF;
        }
        // Alpha is ignored and the result is opaque. For example, one 0xFF0000 pixel and one black
        // pixel average to (127, 0, 0) through integer division; a bitmap with no pixels makes
        // size zero and the division throws ArithmeticException.
        return Color.rgb((int) (r / size), (int) (g / size), (int)(b / size));
    }

    /**
     * Every Throwable from close is swallowed, and a null argument does nothing.
     */
    public static void closeSilently(Closeable fd) {
        try {
            if (null != fd) {
                fd.close();
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    public static Bitmap loadBitmapFromViewChildren(Context context, ViewGroup view, int colour) {
        int dp5 = DensityUtil.dp2px(context, 5);

        // The size comes from the layout params, so they must hold positive pixel sizes; the extra
        // dp5 rows hold a strip above the drawn children.
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height + dp5, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        Matrix m = new Matrix();
        // The translation moves every later draw down by dp5, but drawColor below still fills the
        // whole bitmap, strip included.
        m.setTranslate(0, dp5);
        c.setMatrix(m);

        c.drawColor(colour);

        /** Draw the child views on to the bitmap **/
        for(int i = 0; i< view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // Each child is laid out again with its current bounds, then drawn onto the shared
            // canvas in index order, so later children cover earlier ones.
            child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            child.draw(c);
        }

        return bitmap;
    }
}

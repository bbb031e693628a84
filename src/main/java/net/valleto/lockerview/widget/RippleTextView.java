package net.valleto.lockerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text button that can show a ripple, a fading circle that spreads from a point, as a hint to
 * tap it.
 */
public class RippleTextView extends AppCompatTextView {
    private static final long RIPPLE_MS = 600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRippleX;
    private float mRippleY;
    private long mRippleStart = -1;

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Starts a ripple at (x, y), in this view's coordinates.
     */
    public void startRipple(int x, int y) {
        mRippleX = x;
        mRippleY = y;
        mRippleStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRippleStart < 0) {
            return;
        }
        float progress = (SystemClock.uptimeMillis() - mRippleStart) / (float) RIPPLE_MS;
        if (progress >= 1) {
            mRippleStart = -1;
            return;
        }
        mPaint.setAlpha((int) (128 * (1 - progress)));
        canvas.drawCircle(mRippleX, mRippleY, progress * Math.max(getWidth(), getHeight()), mPaint);
        postInvalidateOnAnimation();
    }
}

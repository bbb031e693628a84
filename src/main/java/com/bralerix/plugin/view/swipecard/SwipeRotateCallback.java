/*
 * Adds two behaviours to the card deck. The top card tilts by up to 15 degrees in proportion to
 * its horizontal drag. While its center lies within mHorizontalDeviation pixels of the list's
 * horizontal center, the swipe distance, escape velocity and velocity thresholds all return
 * Float.MAX_VALUE, so the card cannot be dismissed and snaps back. The lower cards are scaled with
 * the parent's formula, and the tilt is cleared after a swipe.
 */
package com.bralerix.plugin.view.swipecard;

import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.mcxtzhang.commonadapter.rv.CommonAdapter;

import java.util.List;

public class SwipeRotateCallback<T> extends SwipeCallback {
    private static final int MAX_ROTATION = 15;
    /**
     * Pixel width of the centered zone. The first constructor sets it to 20dp. The second leaves
     * it at 0, where the abs-based test in isTopViewCenterInHorizontal is never true and the
     * default thresholds apply.
     */
    int mHorizontalDeviation;

    public SwipeRotateCallback(RecyclerView rv, CommonAdapter adapter, List mDatas, @Nullable OnSwipeListener listener) {
        super(rv, adapter, mDatas, listener);
        // Converts 20dp to pixels, e.g. 60 px at density 3.
        mHorizontalDeviation = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mRv.getContext().getResources()
                .getDisplayMetrics());
    }

    public SwipeRotateCallback(int dragDirs, int swipeDirs, RecyclerView mRv, CommonAdapter mAdapter, List mDatas,
                               @Nullable OnSwipeListener mSwipeListener) {
        super(dragDirs, swipeDirs, mRv, mAdapter, mDatas, mSwipeListener);
    }

    public int getHorizontalDeviation() {
        return mHorizontalDeviation;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public SwipeRotateCallback setHorizontalDeviation(int horizontalDeviation) {
        mHorizontalDeviation = horizontalDeviation;
        return this;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A purely vertical drag leaves the card's x unchanged, so a centered card cannot be
        // swiped up or down past this check.
        if (isTopViewCenterInHorizontal(viewHolder.itemView)) {
            return Float.MAX_VALUE;
        }
        return super.getSwipeThreshold(viewHolder);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // The velocity hooks get no ViewHolder, so the last child, which is the top card, is
        // tested.
        if (isTopViewCenterInHorizontal(mRv.getChildAt(mRv.getChildCount() - 1))) {
            return Float.MAX_VALUE;
        }
        return super.getSwipeEscapeVelocity(defaultValue);
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        if (isTopViewCenterInHorizontal(mRv.getChildAt(mRv.getChildCount() - 1))) {
            return Float.MAX_VALUE;
        }
        return super.getSwipeVelocityThreshold(defaultValue);
    }

    public boolean isTopViewCenterInHorizontal(View itemView) {
        Log.d("TAG", "getSwipeThreshold() called with: viewHolder.itemView.getX() = [" + itemView.getX() + "]");
        Log.d("TAG", "getSwipeThreshold() called with:  viewHolder.itemView.getWidth() / 2  = [" + itemView.getWidth() / 2 + "]");
        Log.d("TAG", "getSwipeThreshold() called with:  mRv.getX() = [" + mRv.getX() + "]");
        Log.d("TAG", "getSwipeThreshold() called with:  mRv.getWidth() / 2 = [" + mRv.getWidth() / 2 + "]");
        // With a 1080 px list and a 1080 px card at x = -40, deltaX is |540 + 40 - 540| = 40,
        // inside a 60 px zone, so swiping stays blocked.
        float deltaX = Math.abs(mRv.getWidth() / 2 - itemView.getX() - itemView.getWidth() / 2);
        return deltaX < mHorizontalDeviation;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        super.onSwiped(viewHolder, direction);
        // Clears the tilt so the view does not keep it when the adapter rebinds it after
        // notifyDataSetChanged.
        viewHolder.itemView.setRotation(0);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        Log.e("swipecard", "onChildDraw()  viewHolder = [" + (viewHolder) + "], dX = [" + dX + "], dY = [" + dY + "], actionState =" +
                " [" + actionState + "], isCurrentlyActive = [" + isCurrentlyActive + "]");

        //滑动的位移距离
        double swipeValue = Math.sqrt(dX * dX + dY * dY);

        //拖拽的距离与全部长度的 比率
        double fraction = swipeValue / getThreshold(viewHolder);

        //边界修正 最大为1
        if (fraction > 1) {
            fraction = 1;
        }

        //对每个ChildView进行缩放 间距等处理
        int childCount = recyclerView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            // Only the top card is rotated here; the others get the same scale and offset as in
            // the parent.
            if (i != childCount - 1) {
                //第几层,顶层卡片为第0层，越往下层数越大
                int level = childCount - i - 1;

                if (level > 0) {
                    childView.setScaleX((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));

                    if (level < CardConfig.MAX_SHOW_COUNT - 1) {

                        //关键代码: 对每个卡片进行缩放，
                        childView.setScaleY((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                        //对每个卡片进行位移
                        childView.setTranslationY((float) (CardConfig.TRANS_Y_GAP * (level) - CardConfig.TRANS_Y_GAP * fraction));
                        //注意从下往上移动。
                    }
                }
            } else {
                //顶层的卡片，这里主要做旋转
                float ratio = dX / getThreshold(viewHolder);
                ratio = ratio > 1.0f ? 1.0f : (ratio < -1.0f ? -1.0f : ratio);
                // ratio is dX over the threshold, clamped to [-1, 1]; with a 162 px threshold, dX
                // 81 gives 7.5 degrees and dX -324 gives -15.
                childView.setRotation(ratio * MAX_ROTATION);
            }
        }
    }
}

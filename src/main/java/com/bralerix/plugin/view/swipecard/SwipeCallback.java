/*
 * Drives a stacked card deck in a RecyclerView through ItemTouchHelper. While a card is dragged,
 * onChildDraw grows the cards beneath it toward the next level up and records whether the top card
 * sits left of center. When a swipe completes, onSwiped moves the swiped item to the front of the
 * shared data list, refreshes the adapter and reports the direction. The isLeftSwipe flag written
 * during drawing is what onSwiped reads, so the direction comes from the last drawn frame. Items
 * are cast to Item, so T must be Item or a subtype.
 */
package com.bralerix.plugin.view.swipecard;

import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.obtetix.lib.utils.LOG;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

public class SwipeCallback<T> extends ItemTouchHelper.SimpleCallback {

    public final static int SWIPE_STATE_IDLE = 291;
    public final static int SWIPE_STATE_FLING = 292;
    protected RecyclerView mRv;
    protected CommonAdapter<T> mAdapter;
    protected List<T> mDatas;
    protected OnSwipeListener mSwipeListener;
    /**
     * Swiping turns off once the list holds one item or fewer; onSwiped and updateData recompute
     * this flag.
     */
    private boolean mItemViewSwipeEnabled = true;
    private boolean isLeftSwipe;

    public SwipeCallback(int dragDirs,
                         int swipeDirs,
                         RecyclerView mRv,
                         CommonAdapter<T> mAdapter,
                         List<T> mDatas,
                         @Nullable OnSwipeListener mSwipeListener
    ) {
        super(dragDirs, swipeDirs);
        this.mRv = mRv;
        this.mAdapter = mAdapter;
        this.mDatas = mDatas;
        this.mSwipeListener = mSwipeListener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.mItemViewSwipeEnabled;
    }

    public SwipeCallback(RecyclerView rv, CommonAdapter<T> adapter, List<T> mDatas, @Nullable OnSwipeListener listener) {
        // Drag directions are 0, so cards cannot be reordered by dragging, while a swipe in any of
        // the four directions is accepted.
        this(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, rv, adapter, mDatas, listener);
    }

    public float getThreshold(RecyclerView.ViewHolder viewHolder) {
        // Distance at which a drag counts as full progress: 15% of the list width, e.g. 162 px for
        // a 1080 px wide list.
        return mRv.getWidth() * 0.5f * 0.3f;
    }


    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        LOG.e("onMove");
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        LOG.e("onSwiped:" + viewHolder.getLayoutPosition());
        //这里一定是viewHolder.getLayoutPosition(),而不是getAdapterPosition()
        T removeData = mDatas.remove(viewHolder.getLayoutPosition());
        // Removing the swiped item and reinserting it at index 0 keeps every item in the deck, so
        // cards cycle instead of disappearing.
        mDatas.add(0, removeData);

        int swipeType;
        // Reported as RIGHT unless the last frame showed a left swipe and the item's key is not
        // "VIEW_TYPE_ACTIVE_PREVIEW"; an item with that key is always reported as RIGHT.
        if (!isLeftSwipe || ((Item) removeData).key.equals("VIEW_TYPE_ACTIVE_PREVIEW")) {
            swipeType = ItemTouchHelper.RIGHT;
            LOG.e("add_callback:" + removeData);
        } else {
            swipeType = ItemTouchHelper.LEFT;
        }
        mItemViewSwipeEnabled = mDatas.size() > 1;
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        if (null != mSwipeListener) {
            // The listener gets the item that is now last in the list, not the swiped one, which
            // now sits at index 0.
            mSwipeListener.onSwipe(viewHolder.getLayoutPosition(), (Item) mDatas.get(mDatas.size() - 1), swipeType, viewHolder);
        }

    }

    /**
     * 手指拖动item,在手指释放后，开始执行UI动画达到底部的时候也会执行这个方法
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        //对RecyclerView进行重绘
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // Straight-line drag distance, so vertical and horizontal drags advance the deck equally;
        // e.g. dX 81 and dY 0 with a 162 px threshold give fraction 0.5.
        double swipeValue = Math.sqrt(dX * dX + dY * dY);
        //拖拽的距离与全部长度的 比率
        double fraction = swipeValue / getThreshold(viewHolder);
        LOG.e("onChildDraw:" + fraction);
        //边界修正 最大为1
        if (fraction > 1) {
            fraction = 1;
        }

        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            // The last child is the top card (level 0), and the level rises toward the bottom of
            // the stack.
            int level = childCount - i - 1;
            if (level > 0) {
                // A card at level n grows from 1 - n·gap to 1 - (n-1)·gap as fraction goes from 0
                // to 1, reaching the size of the card above it.
                childView.setScaleX((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));

                // Only cards above the deepest shown level change height and offset; the deepest
                // one only widens.
                if (level < CardConfig.MAX_SHOW_COUNT - 1) {
                    childView.setScaleY((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                    childView.setTranslationY((float) (CardConfig.TRANS_Y_GAP * (level) - CardConfig.TRANS_Y_GAP * fraction));
                }

                // Only the top card takes clicks.
                childView.setClickable(false);
            } else {
                childView.setClickable(true);
            }
        }

        //根据deltaX的正负  判断是左右滑
        final float deltaX = mRv.getWidth() / 2 - viewHolder.itemView.getX() - viewHolder.itemView.getWidth() / 2;
        // deltaX is the list center minus the card center, so a positive value means the card sits
        // left of center. At exactly zero the previous direction is kept.
        if (deltaX > 0) {
            isLeftSwipe = true;
        } else if (deltaX < 0) {
            isLeftSwipe = false;
        }

        //回调滑动进度
        if (null != mSwipeListener) {
            // The next card is the item second from the end, or null when fewer than two items
            // remain.
            mSwipeListener.onFling(fraction, viewHolder.getLayoutPosition(), mDatas.size() - 2 >= 
                    0 ? (Item) mDatas.get(mDatas.size() - 2) : null, isLeftSwipe ? 
                    ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT, viewHolder);
        }
    }

    public void updateData(List<T> datas) {
        // Replaces the list reference; the adapter is not refreshed here.
        mDatas = datas;

        //如果数据个数大于一个则true,表示可以拖动
        mItemViewSwipeEnabled = mDatas.size() > 1;
    }

    public void addItem(T t) {
        // Only the list changes; adapter notification and the swipe-enabled flag are left to the
        // caller or to the next onSwiped or updateData.
        mDatas.add(0, t);
    }

    public void removeItem(T t) {
        mDatas.remove(t);
    }
}

/*
 * Shows a list of ViewInfo cards. Each card's layout resource doubles as its view type, so every
 * layout gets its own holders. Each card's data is bound into its BasePromotionView root, and taps
 * go to the listener.
 */
package net.valleto.prmotion;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valleto.item.ViewInfo;
import net.valleto.lockerview.baseview.BasePromotionView;

import java.util.List;

/**
 * The promotion's lock-screen cards, each in its own layout; a tap goes to the listener.
 */
public class LockscreenRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ViewInfo> mItems;
    private final PromotionWallpaperFragment.OnListFragmentInteractionListener mListener;

    public LockscreenRecyclerViewAdapter(List<ViewInfo> items, PromotionWallpaperFragment.OnListFragmentInteractionListener listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id makes viewType a layout resource, which onCreateViewHolder
        // inflates directly.
        return mItems.get(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty subclass; attachToRoot is false because
        // RecyclerView adds the view itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewInfo item = mItems.get(position);
        ((BasePromotionView) holder.itemView).init(item);
        // The listener is replaced on each bind, so a recycled holder reports its current item and
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}

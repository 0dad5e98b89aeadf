/*
 * Inflates one item_shop_category tile per ShopCategory, showing its drawable and title, and hands
 * a tile tap to the listener set through setOnItemClickListener. It keeps the caller's list, so
 * getItemCount and each bind read its current contents, and taps are dropped while no listener is
 * set.
 */
package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvevel.talkmate.Model.ShopCategory;
import com.syvevel.talkmate.R;

import java.util.List;

/** The feature tiles of the Explore tab: icon (imageDrw) and title; a tap goes to the screen's listener. */
public class AdapterGridShopCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ShopCategory obj, int position);
    }

    private final List<ShopCategory> items;
    private OnItemClickListener listener;

    public AdapterGridShopCategory(Context ctx, List<ShopCategory> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_category, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the tile's
        // views are looked up again on every bind.
        return new RecyclerView.ViewHolder(tile) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopCategory tile = items.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.image)).setImageDrawable(tile.imageDrw);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(tile.title);
        // The listener is read at tap time, so one set after binding still gets taps, but position
        // is fixed at bind time, so tile 2 reports 2 until it is rebound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, tile, position);
            }
        });
    }
}

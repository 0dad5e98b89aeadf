package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/**
 * The part every People list of the app shares: one row layout per adapter, the row click handed
 * to the screen's OnItemClickListener, the picture and the entry animation of animation_type
 * (1 bottom up, 2 fade in, 3 left to right, 4 right to left, anything else none). An adapter whose
 * callers write object : X.OnItemClickListener declares that name as an empty sub-interface, as
 * Kotlin finds no nested type of a superclass through a subclass.
 */
public abstract class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, People obj, int position);
    }

    protected final Context ctx;
    public final List<People> items;
    private final int layout;
    private final int animationType;
    private int lastAnimated = -1;
    private OnItemClickListener listener;

    protected PeopleAdapter(Context ctx, List<People> items, int layout, int animationType) {
        this.ctx = ctx;
        this.items = items;
        this.layout = layout;
        this.animationType = animationType;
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
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> click(v, position));
        bind(holder.itemView, items.get(position), position);
        animate(holder.itemView, position);
    }

    /** Fills one row; a row may replace the default click set before this runs. */
    protected abstract void bind(View row, People p, int position);

    protected void click(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, items.get(position), position);
        }
    }

    protected static TextView text(View row, int id, String value) {
        TextView view = row.findViewById(id);
        view.setText(nz(value));
        return view;
    }

    protected static void show(View row, int id, boolean visible) {
        row.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected static String nz(String value) {
        return value == null ? "" : value;
    }

    /** A name from the server is a file under the media folder; a full URL is loaded as it is. */
    protected static void image(ImageView view, People p) {
        String url = nz(p.imageurl);
        if (url.isEmpty()) {
            if (p.imageDrw != null) {
                view.setImageDrawable(p.imageDrw);
            } else {
                view.setImageResource(R.drawable.talkmate_placeholder);
            }
            return;
        }
        // as in MyCentreAdap, a picture that can't be loaded leaves the placeholder
        try {
            Picasso.get().load(url.startsWith("http") ? url : "https://app.example/public/" + url)
                    .placeholder(R.drawable.talkmate_placeholder).into(view);
        } catch (RuntimeException e) {
            view.setImageResource(R.drawable.talkmate_placeholder);
        }
    }

    private void animate(View view, int position) {
        if (position <= lastAnimated) {
            return;
        }
        lastAnimated = position;
        Animation animation;
        if (animationType == 1) {
            animation = slide(0, 1);
        } else if (animationType == 2) {
            animation = new AlphaAnimation(0f, 1f);
        } else if (animationType == 3) {
            animation = slide(-1, 0);
        } else if (animationType == 4) {
            animation = slide(1, 0);
        } else {
            return;
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    private static Animation slide(float fromX, float fromY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
    }
}

/*
 * Feeds a RecyclerView from a list of ImageScroll items, showing each item's image in a row
 * inflated from groom_list_item. getItemViewType returns the same constant for every position, so
 * onCreateViewHolder builds an ItemViewHolder and onBindViewHolder casts to it before passing the
 * item's img value, joined to a fixed base path, to Glide. The item count follows the list's size.
 */
package com.syvevel.talkmate.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.syvevel.talkmate.Model.ImageScroll
import com.syvevel.talkmate.R

class MyCentreAdap(private val CentreArrays: List<ImageScroll>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    inner class ItemViewHolder
        (rowView: View) :
        RecyclerView.ViewHolder(rowView), View.OnClickListener {
        internal lateinit var day: TextView
        internal lateinit var name: TextView
        internal lateinit var savings: TextView
        internal lateinit var closed: TextView
        internal lateinit var proids: TextView
        internal lateinit var od: TextView
        internal lateinit var pod: TextView
        internal lateinit var time: TextView
        internal lateinit var staff: TextView
        internal lateinit var edit: ImageButton
        internal lateinit var img: ImageView

        override fun onClick(view: View) {
        }

        // Only img, name and proids are looked up here; reading any other lateinit field before it
        // is assigned throws UninitializedPropertyAccessException.
        init {
            img = rowView.findViewById(R.id.imageView7)
            name = rowView.findViewById(R.id.textView15)
            proids = rowView.findViewById(R.id.textView14)
            // The holder registers itself, so a tap on the whole row goes to its onClick.
            itemView.setOnClickListener(this)
        }
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View?, position: Int, viewType: Int)
    }

    override fun getItemViewType(position: Int): Int {
        // Indexing the list throws IndexOutOfBoundsException for a position outside 0 until
        // CentreArrays.size.
        val ads = CentreArrays[position]
        return ITEM_CONTENT_VIEW_TYPE
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.groom_list_item, viewGroup, false)
            ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.groom_list_item, viewGroup, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewType = getItemViewType(position)
        if (viewType == ITEM_CONTENT_VIEW_TYPE) {
            // The cast holds because onCreateViewHolder returns an ItemViewHolder on both
            // branches.
            val viewHolder = holder as ItemViewHolder
            try {
                // Glide shows the talkmates mipmap until the image arrives; an exception thrown
                // while building the request is caught, so binding continues.
                Glide.with(context)
                    .load("https://media-server.example/public/" + CentreArrays[position].img)
                    .placeholder(R.mipmap.talkmates)
                    .into(viewHolder.img)
            } catch (e: Exception) {
                // image loading failures are ignored
            }

        }
    }

    override fun getItemCount(): Int {
        return CentreArrays.size
    }

    companion object {
        /**
         * getItemViewType, onCreateViewHolder and onBindViewHolder all compare against this value.
         */
        internal val ITEM_CONTENT_VIEW_TYPE = 1
    }
}

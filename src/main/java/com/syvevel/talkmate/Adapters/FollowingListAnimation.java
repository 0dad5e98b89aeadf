package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syvevel.talkmate.FollowingList;
import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;
import com.syvevel.talkmate.utils.Utils;

import java.util.List;

/**
 * Grid cards of the people a user follows: picture, name and country (kept in email). In my own
 * list (id is the signed-in user) each card has Unfollow, which goes to FollowingList.Update.
 * FollowersListAnimation extends this card.
 */
public class FollowingListAnimation extends PeopleAdapter {

    public interface OnItemClickListener extends PeopleAdapter.OnItemClickListener {
    }

    protected final boolean own;

    public FollowingListAnimation(Context ctx, List<People> items, int animation_type, String id) {
        super(ctx, items, R.layout.item_follow, animation_type);
        own = nz(id).equals(Utils.INSTANCE.loadData("userid", ctx, ""));
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    @Override
    protected void bind(View row, People p, int position) {
        Button action = card(row, p, own);
        action.setText("Unfollow");
        action.setOnClickListener(v -> ((FollowingList) ctx).Update(nz(p.id), position));
    }

    protected Button card(View row, People p, boolean withAction) {
        image(row.findViewById(R.id.image), p);
        text(row, R.id.name, p.name);
        text(row, R.id.detail, p.email);
        Button action = row.findViewById(R.id.action);
        action.setVisibility(withAction ? View.VISIBLE : View.GONE);
        return action;
    }
}

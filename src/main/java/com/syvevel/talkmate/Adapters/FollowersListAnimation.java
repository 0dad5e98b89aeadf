package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syvevel.talkmate.FollowersList;
import com.syvevel.talkmate.Model.People;

import java.util.List;

/**
 * Grid cards of a user's followers. In my own list a card has Remove; in another user's list it has
 * Follow, or a disabled Following once itemsfollowing holds "1" at its position. Both go to
 * FollowersList.Update.
 */
public class FollowersListAnimation extends FollowingListAnimation {

    private final List<String> itemsfollowing;

    public FollowersListAnimation(Context ctx, List<People> items, int animation_type, String id,
                                  List<String> itemsfollowing) {
        super(ctx, items, animation_type, id);
        this.itemsfollowing = itemsfollowing;
    }

    @Override
    protected void bind(View row, People p, int position) {
        Button action = card(row, p, true);
        boolean following = !own && "1".equals(itemsfollowing.get(position));
        action.setText(own ? "Remove" : following ? "Following" : "Follow");
        action.setEnabled(!following);
        action.setOnClickListener(v -> ((FollowersList) ctx).Update(nz(p.id), position));
    }
}

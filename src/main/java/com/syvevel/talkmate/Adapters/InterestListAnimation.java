package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Interests;
import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/**
 * Interest cards with their picture. item_check holds "1" (chosen), "0" (not chosen) or "2"
 * (another user's interests, shown without a tick); a tap goes to Interests.languages(pos, status).
 */
public class InterestListAnimation extends LanguagesListAdapter {

    public interface OnItemClickListener extends PeopleAdapter.OnItemClickListener {
    }

    public InterestListAnimation(Context ctx, List<People> items, List<String> item_check, int animation_type) {
        super(ctx, items, item_check, R.layout.item_interest, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        image(row.findViewById(R.id.image), p);
        super.bind(row, p, position);
    }

    @Override
    protected boolean selectable(String flag) {
        return !"2".equals(flag);
    }

    @Override
    protected boolean checked(String flag) {
        return "1".equals(flag);
    }

    @Override
    protected void toggle(int position, boolean status) {
        ((Interests) ctx).languages(position, status);
    }
}

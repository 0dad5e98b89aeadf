package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/**
 * Stages: name (kept in name), label (email), minutes needed (dsc), free coins (mins), and
 * "Reached" (duration) once the user's stage is at or past it.
 */
public class LevelsListAdapter extends PeopleAdapter {

    public LevelsListAdapter(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, R.layout.item_level, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        text(row, R.id.name, p.name);
        text(row, R.id.detail, p.email);
        text(row, R.id.detail2, nz(p.dsc) + "  " + nz(p.mins));
        text(row, R.id.status, p.duration);
        show(row, R.id.status, !nz(p.duration).isEmpty());
    }
}

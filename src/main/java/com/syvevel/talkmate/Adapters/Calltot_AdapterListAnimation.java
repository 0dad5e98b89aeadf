/*
 * Shows per-partner call totals as talk-mate rows, keeping friendListAnimation's chat and call
 * buttons with count and minutes as the two detail lines.
 */
package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;

import java.util.List;

/** Calls per partner: how many calls (kept in calls) and their minutes. */
public class Calltot_AdapterListAnimation extends friendListAnimation {

    public interface OnItemClickListener extends PeopleAdapter.OnItemClickListener {
    }

    public Calltot_AdapterListAnimation(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        // Null values become empty, e.g. calls "3" and a null duration give "3 calls" and " mins".
        person(row, p, position, nz(p.calls) + " calls", nz(p.duration) + " mins");
    }
}

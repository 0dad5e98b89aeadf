package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.CallHistoryList;
import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/**
 * Call-history rows: the other party, the call type and time, its minutes, and a review button
 * while my side of the call is not yet rated (receiver_flag for incoming calls, caller_flag for
 * outgoing ones, kept in takemate_flag and following_flag).
 */
public class Call_AdapterListAnimation extends friendListAnimation {

    public Call_AdapterListAnimation(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        person(row, p, position, nz(p.dsc) + "  " + nz(p.calls), nz(p.duration) + " mins");
        String flag = "Incoming".equals(p.dsc) ? p.takemate_flag : p.following_flag;
        show(row, R.id.review, "0".equals(flag));
        row.findViewById(R.id.review).setOnClickListener(v ->
                ((CallHistoryList) ctx).review(position, nz(p.id), nz(p.dsc), nz(p.name)));
    }
}

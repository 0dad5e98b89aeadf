package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;

import java.util.List;

/** The users who joined with my referral code: email (kept in dsc) and country (kept in stage). */
public class Refferal_AdapterListAnimation extends friendListAnimation {

    public interface OnItemClickListener extends PeopleAdapter.OnItemClickListener {
    }

    public Refferal_AdapterListAnimation(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        person(row, p, position, p.dsc, p.stage);
    }
}

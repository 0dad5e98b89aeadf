package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;

import java.util.List;

/** Rental plans bought with money: name, type (kept in duration), price and discount as the coin packs. */
public class RentalListAdapter extends CoinsListAdapter {

    public RentalListAdapter(Context ctx, List<People> items, List<String> items_check, int animation_type) {
        super(ctx, items, items_check, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        plan(row, position, p.name, p.duration, price(p), p.mins);
    }
}

package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;

import java.util.List;

/** Subscription plans paid with coins: name (kept in name), type (in duration), price in coins (in dsc). */
public class CreditListAdapter extends CoinsListAdapter {

    public interface OnItemClickListener extends PeopleAdapter.OnItemClickListener {
    }

    public CreditListAdapter(Context ctx, List<People> items, List<String> items_check, int animation_type) {
        super(ctx, items, items_check, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        plan(row, position, p.name, p.duration, nz(p.dsc) + " Coins", null);
    }
}

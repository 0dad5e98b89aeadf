package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/** Coin history rows: coins (kept in name), credit or debit (dsc), reason (duration) and time (calls). */
public class Coins_AdapterListAnimation extends PeopleAdapter {

    public Coins_AdapterListAnimation(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, R.layout.item_coin_history, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        text(row, R.id.name, nz(p.name) + " Coins");
        text(row, R.id.type, p.dsc);
        text(row, R.id.detail, p.duration);
        text(row, R.id.days, p.calls);
    }
}

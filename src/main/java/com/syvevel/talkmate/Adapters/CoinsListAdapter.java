package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/**
 * The coin packs of Coins_details, one of which the user picks: coins (kept in name), days (in
 * language), price (amount in email, currency in stage) and discount percent (in mins). A row is
 * marked chosen while items_check holds "1" at its position; the screen sets it on click. The
 * plan lists of Credit_details, SubscriptionFragment and RentalFragment extend this class.
 */
public class CoinsListAdapter extends PeopleAdapter {

    private final List<String> items_check;

    public CoinsListAdapter(Context ctx, List<People> items, List<String> items_check, int animation_type) {
        super(ctx, items, R.layout.item_plan, animation_type);
        this.items_check = items_check;
    }

    @Override
    protected void bind(View row, People p, int position) {
        plan(row, position, nz(p.name) + " Coins", p.language, price(p), p.mins);
    }

    protected void plan(View row, int position, String title, String detail, String price, String discount) {
        text(row, R.id.title, title);
        text(row, R.id.detail, detail);
        text(row, R.id.price, price);
        boolean discounted = !nz(discount).isEmpty() && !"0".equals(discount);
        text(row, R.id.discount, discounted ? discount + "% off" : "");
        show(row, R.id.discount, discounted);
        ((RadioButton) row.findViewById(R.id.check)).setChecked("1".equals(items_check.get(position)));
    }

    protected static String price(People p) {
        return ("Rupees".equals(p.stage) ? "Rs." : "$.") + nz(p.email);
    }
}

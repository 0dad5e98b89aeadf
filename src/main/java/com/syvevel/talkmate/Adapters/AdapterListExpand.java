package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/** FAQ entries: number (kept in dsc) and question (name); a tap opens or closes the answer (email). */
public class AdapterListExpand extends PeopleAdapter {

    public AdapterListExpand(Context ctx, List<People> items) {
        super(ctx, items, R.layout.item_faq, 0);
    }

    @Override
    protected void bind(View row, People p, int position) {
        text(row, R.id.number, p.dsc);
        text(row, R.id.name, p.name);
        text(row, R.id.detail, p.email);
        show(row, R.id.detail, p.expanded);
        row.setOnClickListener(v -> {
            p.expanded = !p.expanded;
            notifyItemChanged(position);
            click(v, position);
        });
    }
}

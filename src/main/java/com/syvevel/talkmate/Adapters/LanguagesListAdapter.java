package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.syvevel.talkmate.Languages_Activity;
import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/**
 * The languages the signed-in user knows, as a checklist: a row is ticked while item holds "true"
 * at its position, and a tap hands the new state to Languages_Activity.languages(pos, status),
 * which keeps item. NativeListAdapter, LanguagesListAdapter_Friend and InterestListAnimation are
 * the same list with another call, none, or a picture.
 */
public class LanguagesListAdapter extends PeopleAdapter {

    private final List<String> item;

    public LanguagesListAdapter(Context ctx, List<People> items, List<String> item) {
        this(ctx, items, item, R.layout.item_language, 0);
    }

    protected LanguagesListAdapter(Context ctx, List<People> items, List<String> item, int layout, int animation_type) {
        super(ctx, items, layout, animation_type);
        this.item = item;
    }

    @Override
    protected void bind(View row, People p, int position) {
        text(row, R.id.name, p.name);
        CheckBox check = row.findViewById(R.id.check);
        String flag = item == null ? null : item.get(position);
        boolean selectable = selectable(flag);
        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        if (!selectable) {
            return;
        }
        check.setChecked(checked(flag));
        check.setOnClickListener(v -> toggle(position, check.isChecked()));
        row.setOnClickListener(v -> {
            check.toggle();
            toggle(position, check.isChecked());
            click(v, position);
        });
    }

    protected boolean selectable(String flag) {
        return flag != null;
    }

    protected boolean checked(String flag) {
        return "true".equals(flag);
    }

    protected void toggle(int position, boolean status) {
        ((Languages_Activity) ctx).languages(position, status);
    }
}

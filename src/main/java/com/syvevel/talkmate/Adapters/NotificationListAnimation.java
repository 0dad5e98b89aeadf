package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/** Notification rows: picture, the message or title (kept in name), its date or text (dsc) and its age (duration). */
public class NotificationListAnimation extends PeopleAdapter {

    public interface OnItemClickListener extends PeopleAdapter.OnItemClickListener {
    }

    public NotificationListAnimation(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, R.layout.item_notification, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        image(row.findViewById(R.id.image), p);
        text(row, R.id.name, p.name);
        text(row, R.id.detail, p.dsc);
        text(row, R.id.days, p.duration);
    }
}

package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/**
 * Incoming talk-mate requests: picture, name, country and stage with Add and Decline. The buttons
 * report "Add" or "Decline" and a tap on the row "profile", with the requester's id, to CallBacks.
 */
public class RequestAnimation extends PeopleAdapter {

    public interface CallBacks {
        void onItemClick(String id, Context ctx, int pos, String type);
    }

    private final CallBacks callBacks;

    public RequestAnimation(Context ctx, List<People> items, int animation_type, CallBacks callBacks) {
        super(ctx, items, R.layout.item_request, animation_type);
        this.callBacks = callBacks;
    }

    @Override
    protected void bind(View row, People p, int position) {
        image(row.findViewById(R.id.image), p);
        text(row, R.id.name, p.name);
        text(row, R.id.detail, p.dsc);
        text(row, R.id.detail2, p.stage == null ? "" : "Stage " + p.stage);
        row.setOnClickListener(v -> callBacks.onItemClick(nz(p.id), ctx, position, "profile"));
        row.findViewById(R.id.add).setOnClickListener(v -> callBacks.onItemClick(nz(p.id), ctx, position, "Add"));
        row.findViewById(R.id.decline).setOnClickListener(v -> callBacks.onItemClick(nz(p.id), ctx, position, "Decline"));
    }
}

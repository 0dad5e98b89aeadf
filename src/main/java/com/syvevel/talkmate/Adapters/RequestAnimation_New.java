package com.syvevel.talkmate.Adapters;

import android.content.Context;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.NewRequestList;

import java.util.List;

/** The request rows of NewRequestList, which takes them through its funcall(id, pos, type). */
public class RequestAnimation_New extends RequestAnimation {

    public RequestAnimation_New(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, animation_type, (id, host, pos, type) -> ((NewRequestList) host).funcall(id, pos, type));
    }
}

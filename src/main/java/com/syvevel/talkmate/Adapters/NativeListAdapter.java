package com.syvevel.talkmate.Adapters;

import android.content.Context;

import com.syvevel.talkmate.Languages_Activity;
import com.syvevel.talkmate.Model.People;

import java.util.List;

/** The pick of the native language: a tap always chooses its row (languagesnative redraws the list). */
public class NativeListAdapter extends LanguagesListAdapter {

    public NativeListAdapter(Context ctx, List<People> items, List<String> item) {
        super(ctx, items, item);
    }

    @Override
    protected void toggle(int position, boolean status) {
        ((Languages_Activity) ctx).languagesnative(position, true);
    }
}

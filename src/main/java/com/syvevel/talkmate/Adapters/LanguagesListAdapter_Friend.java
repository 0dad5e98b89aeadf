package com.syvevel.talkmate.Adapters;

import android.content.Context;

import com.syvevel.talkmate.Model.People;

import java.util.List;

/** Another user's languages, read-only: the names without ticks. */
public class LanguagesListAdapter_Friend extends LanguagesListAdapter {

    public LanguagesListAdapter_Friend(Context ctx, List<People> items) {
        super(ctx, items, null);
    }
}

package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;

import java.util.List;

/** The suggested talk-mates on Home: picture, name, country (kept in dsc), native language and stage. */
public class AdapterGridMusicCardAlbums extends PeopleAdapter {

    public AdapterGridMusicCardAlbums(Context ctx, List<People> items) {
        super(ctx, items, R.layout.item_user_card, 0);
    }

    @Override
    protected void bind(View row, People p, int position) {
        image(row.findViewById(R.id.image), p);
        text(row, R.id.name, p.name);
        text(row, R.id.detail, p.dsc);
        text(row, R.id.detail2, p.stage == null ? p.language : nz(p.language) + "  Stage " + p.stage);
    }
}

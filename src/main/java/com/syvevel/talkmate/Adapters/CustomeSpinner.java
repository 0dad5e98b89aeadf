package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syvevel.talkmate.R;

import java.util.ArrayList;

/** The filter spinners of Home: their texts in the app's own row. */
public class CustomeSpinner extends ArrayAdapter<String> {

    public CustomeSpinner(Context ctx, ArrayList<String> items) {
        super(ctx, R.layout.item_spinner, items);
        setDropDownViewResource(R.layout.item_spinner);
    }
}

/*
 * Stand-in for the Galvolia SDK's user profile (an address on the SDK's server): a plain in-process stand-in.
 * save() keeps it in Galvolia's in-memory profiles; newMessage() opens the stand-in's chat screen
 * (messaging.GalvoliaUI) for it.
 */
package com.galvolia.api;

import android.content.Context;
import android.content.Intent;

import com.galvolia.messaging.GalvoliaUI;

public class GalvoliaProfile {
    public String address;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void save() {
        Galvolia.save(this);
    }

    /** Opens the chat with this profile (Galvolia must have been given a Context through init). */
    public void newMessage() {
        Context context = Galvolia.getContext();
        context.startActivity(new Intent(context, GalvoliaUI.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(GalvoliaUI.EXTRA_ADDRESS, address)
                .putExtra(GalvoliaUI.EXTRA_NAME, name));
    }
}

/*
 * Plain mutable holder for a person's display values. It is filled field by field after the
 * no-argument constructor, or built as a name plus a section flag.
 */
package com.syvevel.talkmate.Model;

import android.graphics.drawable.Drawable;

public class People {
    public int image;
    public String name;
    public String dsc;
    public String stage;
    public String unread;
    public String duration;
    public String mins;
    public String language;
    public String calls;
    public String id;
    public Drawable imageDrw;
    public String mesid;

    public String imageurl;
    public String following_count;
    public String followers_count;
    public String takemate_flag;
    public String following_flag;

    public String email;

    public String mestoken;

    public People(){

    }
    public boolean expanded = false;

    public People(String name, boolean section) {
        this.name = name;
        this.section = section;
    }

    /**
     * Field initialisers run before a constructor body, so this false default is set first and
     * then overwritten by the two-argument constructor, even though it is declared after it.
     */
    public boolean section = false;

}

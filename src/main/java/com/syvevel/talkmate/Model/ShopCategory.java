/*
 * Plain mutable holder for a category's title, brief, country and image values.
 */
package com.syvevel.talkmate.Model;

import android.graphics.drawable.Drawable;

public class ShopCategory {

    public String title;
    public int image;
    public int image_bg;
    public String brief;
    public Drawable imageDrw;
    public String country;
}

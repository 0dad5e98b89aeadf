package com.syvevel.talkmate.Model;

/**
 * One slide of the home slider: the image name, the id and the title of a slider row.
 */
public class ImageScroll {

    public String img;
    public String id;
    public String content;
}

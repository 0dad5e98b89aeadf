/*
 * Draws a theme-supplied divider between RecyclerView items and reserves room for it. The
 * constructor reads the divider drawable from the context's theme and validates the orientation.
 * getItemOffsets then adds the divider's size after each item, and onDrawOver paints one divider
 * per attached child in that gap. mOrientation picks the vertical or horizontal routine in both
 * places.
 */
package com.syvevel.talkmate.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LineItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Orientation codes; setOrientation accepts only these two values.
     */
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    /**
     * Contains the layout attributes.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Divider drawable.
     */
    private Drawable mDivider;
    /**
     * List orientation.
     */
    private int mOrientation;

    /**
     * Creates new instance.
     *
     * @param context     Required to access application resources.
     * @param orientation The list orientation.
     */
    public LineItemDecoration(Context context, int orientation) {
        super();

        // Divider drawable.
        TypedArray styledAttrs = context.obtainStyledAttributes(ATTRS);
        // Index 0 matches the single attribute in ATTRS. The theme must define
        // android:listDivider, because the drawing and offset methods use mDivider without a null
        // check.
        mDivider = styledAttrs.getDrawable(0);
        // A TypedArray must be recycled once read; the drawable has already been taken out of it.
        styledAttrs.recycle();

        setOrientation(orientation);
    }

    /**
     * Sets the list orientation.
     *
     * @param orientation The list orientation.
     */
    public void setOrientation(int orientation) {
        // Any other value, for example 2, is rejected here, so the two-way branches below never
        // meet an unknown orientation.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * onDrawOver runs after the children have drawn, so the divider is painted on top of item
     * content.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        // left and right span the list's width inside its padding, so dividers stop at the padded
        // edges.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Only attached children are visited, the last one included, so a divider is also drawn
        // after the final visible item.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Example: a child with bottom 200, bottomMargin 8 and a divider 2 px tall gets a
            // divider from y 208 to 210, just below the child and its margin.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Each horizontal-list divider spans the list's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * Reserves space after every item: a bottom inset equal to the divider height for vertical
     * lists, or a right inset equal to the divider width for horizontal ones. Nothing is added
     * before the first item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}

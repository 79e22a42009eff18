/*
 * Lays children out left to right and starts a new row when the next child would pass the right
 * edge, as wrapped words do. onMeasure sets each child's padding, measures it at its natural size
 * and counts rows to get this view's height. onLayout then repeats the same wrapping walk over the
 * measured sizes to place each child, with fixed 10-pixel gaps in both passes.
 */
package com.alvaVan.cultism.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WordWrapView extends ViewGroup {

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWrapView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;

        int widthGap = 10;
        int heightGap = 10;
        // right edge of the current child plus the gap
        int x = widthGap;
        int row = 1;
        for (int m = 0; m < count; m++) {
            View child = getChildAt(m);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int step = w + widthGap;
            x += step;
            // Example: width 100 with two 40-wide children. The first moves x from 10 to 60 and
            // spans 10 to 50; the second pushes x to 110, so it wraps to row 2 with x 50 and also
            // spans 10 to 50.
            if (x > width) {
                row++;
                x = step;
            }

            // Each child's top and bottom come from its own height times the row number, so a row
            // lines up only when its children share a height.
            int bottom = (h + heightGap) * row;
            // The first child is placed one gap further left than the general formula, so it
            // starts at 10 like a wrapped child.
            if (m == 0) {
                child.layout(x - w - widthGap, bottom - h, x - widthGap, bottom);
            } else {
                child.layout(x - w, bottom - h, x, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int widthGap = 10;
        int heightGap = 10;

        // x starts one gap in and wraps to one gap in, as in onLayout.
        int x = widthGap, y = 0, row = 1;
        // Wrap width is the given size minus 20, and that value, whatever the spec mode, becomes
        // the measured width.
        int width = MeasureSpec.getSize(widthMeasureSpec) - 20;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setPadding(10,5,10,5);//内容的间隔
            // A spec of 0 means UNSPECIFIED with size 0, so each child reports its natural size.
            child.measure(0, 0);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            x += childWidth + widthGap;
            if (x > width) {
                x = childWidth + widthGap;
                row++;
            }
            // Total height is the row count times the last child's height plus gap; with no
            // children it stays 0.
            y = row * (childHeight + heightGap);
        }
        setMeasuredDimension(width, y);
    }
}

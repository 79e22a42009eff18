/*
 * getItemOffsets reserves room around each item, and onDraw paints solid rectangles into exactly
 * that room, so the two must agree. They share hasLineBelow for the gap under an item and the same
 * style-and-position test for the gap above the first item. Builder collects style, colour and
 * pixel size, and the built decoration keeps them fixed.
 */
package com.alvaVan.cultism.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal divider lines for a vertical list, built with Builder. Style 2 (BOTH) puts a line
 * above the first item and below every item; style 3 (BETWEEN) only between items; any other
 * style a line below every item.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int STYLE_BOTH = 2;
    public static final int STYLE_BETWEEN = 3;

    private final int style;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RecyclerViewDivider(Builder builder) {
        style = builder.style;
        size = builder.size;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Decides, for both sizing and drawing, whether an item gets the gap under it. With BETWEEN
     * and five items, positions 0 to 3 get one and position 4 does not; with no adapter, no item
     * does.
     */
    private boolean hasLineBelow(int position, RecyclerView parent) {
        if (style != STYLE_BETWEEN) {
            return true;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view being removed, or not yet bound, has no adapter position; outRect is then left as
        // RecyclerView passed it.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only the first item gets a top gap, and only with BOTH. Every other row relies on the
        // gap below the row before it.
        int top = style == STYLE_BOTH && position == 0 ? size : 0;
        int bottom = hasLineBelow(position, parent) ? size : 0;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Lines span the list's width inside its horizontal padding, whatever the item's own left
        // and right margins are.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the lines attached to items while they animate, instead of
            // at their resting place.
            int translationY = Math.round(child.getTranslationY());
            if (style == STYLE_BOTH && position == 0) {
                // Margins are stepped over so the line sits outside the item's margin box, in the
                // space getItemOffsets added above it.
                int top = child.getTop() - params.topMargin + translationY;
                c.drawRect(left, top - size, right, top, paint);
            }
            if (hasLineBelow(position, parent)) {
                int bottom = child.getBottom() + params.bottomMargin + translationY;
                c.drawRect(left, bottom, right, bottom + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int style;
        private int color;
        private int size;

        /**
         * Defaults: a 1dp line, transparent until setColorRes is called.
         */
        public Builder(Context context) {
            this.context = context;
            // dp2px truncates. At density 1.5, a 1dp line is 1.5 and is stored as 1 pixel. A 0.5dp
            // size on a density-1 screen becomes 0 and draws nothing.
            this.size = dp2px(1f);
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * Line thickness in dp.
         */
        public Builder setSize(float size) {
            this.size = dp2px(size);
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }

        private int dp2px(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
    }
}

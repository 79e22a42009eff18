/*
 * Paints a horizontal band above every attached child of a RecyclerView, using one shared Paint
 * that starts black and can be recolored. Height and left margin are kept in dp and passed through
 * UtilUi.dip2px on each draw.
 */
package com.alvaVan.cultism.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.utils.UtilUi;

public class SimpleSplitLine extends RecyclerView.ItemDecoration {

    Context context;
    Paint paint;
    /**
     * Both values are in dp: for example, lineHeight 1 at 3x density with a child top at 100px
     * gives a band from 97 to 100. A height of zero draws nothing visible.
     */
    int lineHeight = 0;
    int marginLeft = 0;

    public SimpleSplitLine(Context context,int lineHeight) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        this.lineHeight = lineHeight;
    }

    public void setColor(@ColorInt int color) {
        this.paint.setColor(color);
    }

    public void setMarginLeft(int marginLeft){
        this.marginLeft = marginLeft;
    }



    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // ItemDecoration.onDraw runs before the item views are drawn, so a child that overlaps
        // this area hides the band.
        super.onDraw(c, parent, state);
        // 获取分割线的上下左右坐标
        int childCount = parent.getChildCount();
        for (int i=0;i< childCount;i++){
            View v = parent.getChildAt(i);
            float top = v.getY();
            float right = v.getRight();
            // The band runs from the converted left margin to the child's right edge. getY()
            // includes translation, so lines follow animating items.
            c.drawRect(UtilUi.dip2px(context, marginLeft),top-UtilUi.dip2px(context,lineHeight),right,top,paint);
        }
    }
}

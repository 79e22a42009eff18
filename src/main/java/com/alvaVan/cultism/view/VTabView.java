/*
 * Inflates layout_v_tab_view into itself as one vertical tab with a background, an icon, a title
 * and a divider. The tab starts unselected. setSelected swaps the background and text colors and
 * toggles the divider, and setContent fills in the title and icon.
 */
package com.alvaVan.cultism.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvaVan.cultism.R;

public class VTabView extends LinearLayout {

    RelativeLayout tabLayout;
    ImageView iconView;
    TextView titleView;
    View splitView;
    boolean selected = false;
    /**
     * Field initializers run after super() returns, so getResources() is already usable here, and
     * these colors are ready before the constructor body applies them.
     */
    int selectedColor = getResources().getColor(R.color.color_v_tab_selected);
    int unselectedColor = getResources().getColor(R.color.color_v_tab_unselected);
    int selectedTextColor = getResources().getColor(R.color.color_txt_intro_title);
    int unselectedTextColor = getResources().getColor(R.color.color_txt_unselected);

    public VTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_v_tab_view,this);
        tabLayout = findViewById(R.id.rlVTabView);
        tabLayout.setBackgroundColor(unselectedColor);
        iconView = findViewById(R.id.ivVTabView);
        titleView = findViewById(R.id.tvVTabView);
        titleView.setTextColor(unselectedTextColor);
        splitView = findViewById(R.id.viewSplit);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if(this.selected){
            tabLayout.setBackgroundColor(selectedColor);
            titleView.setTextColor(selectedTextColor);
            splitView.setVisibility(GONE);
        }else{
            tabLayout.setBackgroundColor(unselectedColor);
            titleView.setTextColor(unselectedTextColor);
            splitView.setVisibility(VISIBLE);
        }
    }

    public void setContent(String title,Drawable iconImage){
        titleView.setText(title);
        iconView.setImageDrawable(iconImage);
    }
}

/*
 * Inflates title_bar_layout into itself as a header with a title and a back control. Tapping the
 * back area finishes the hosting Activity, and hideBack removes that control and its space.
 */
package com.alvaVan.cultism.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvaVan.cultism.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener{
    private TextView titleView;
    private LinearLayout backGroup;
    private ImageView backButton;
    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout,this);
        titleView = findViewById(R.id.tvTitle);
        backGroup = findViewById(R.id.backGroup);
        // Both the group and the button get this listener, so a tap on either one closes the
        // screen; onClick tells them apart only by id.
        backGroup.setOnClickListener(this);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void hideBack(){
        backGroup.setVisibility(GONE);
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.backGroup || view.getId() == R.id.backButton){
            // If the context is a wrapper rather than the Activity itself, the tap does nothing.
            if(this.getContext() instanceof Activity){
                ((Activity) this.getContext()).finish();
            }
        }
    }
}

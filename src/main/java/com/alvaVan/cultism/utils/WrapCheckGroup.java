/*
 * Wrapping container of check boxes that acts as a single-choice group. addCheckBox registers each
 * box with one shared click listener, which unchecks every tracked box and then restores the
 * clicked one to the state the click gave it. A click therefore leaves at most the clicked box
 * checked, and clicking the checked box leaves none checked.
 */
package com.alvaVan.cultism.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import java.util.LinkedList;
import java.util.List;

public class WrapCheckGroup extends WordWrapView {

    /**
     * Tracks only boxes added through addCheckBox; the listener and getSelectedBox see no other
     * children.
     */
    List<CheckBox> checkBoxes = new LinkedList<>();
    public WrapCheckGroup(Context context) {
        super(context);
    }

    public WrapCheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapCheckGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addCheckBox(CheckBox box){
        box.setChecked(false);
        box.setOnClickListener(clickListener);
        checkBoxes.add(box);
        addView(box);
    }

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckBox cr = (CheckBox)v;
            // The box has already toggled when onClick runs, so this is its new state, saved
            // before uncheckAll clears it.
            boolean checked = cr.isChecked();
            uncheckAll();
            cr.setChecked(checked);
        }
    };

    private void uncheckAll(){
        for (CheckBox cb : checkBoxes){
            if (cb.isChecked()){
                cb.setChecked(false);
            }
        }
    }

    public CheckBox getSelectedBox(){
        for (CheckBox cb : checkBoxes){
            if (cb.isChecked()){
                return cb;
            }
        }
        // null means no tracked box is checked.
        return null;
    }

    public void removeAllCheckBoxes() {
        // Clears the tracking list and the child views together so the two stay in step.
        checkBoxes.clear();
        removeAllViews();
    }
}

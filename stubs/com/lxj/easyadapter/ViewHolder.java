// Stand-in for EasyAdapter's ViewHolder (com.lxj.easyadapter), which no registry serves: one row
// of an EasyAdapter, with its views looked up by id.
package com.lxj.easyadapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * Returns nothing here, while EasyAdapter's returns the holder for chaining.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }
}

package com.alvaVan.cultism.help.callback;

import android.view.View;

/**
 * Receives the clicked view together with the position supplied by the caller.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

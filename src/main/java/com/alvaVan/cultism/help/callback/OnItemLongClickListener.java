/*
 * Callback receiving a long-pressed view and its position, answering with a boolean.
 */
package com.alvaVan.cultism.help.callback;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}

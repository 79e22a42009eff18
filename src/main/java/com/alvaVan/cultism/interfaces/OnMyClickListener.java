/*
 * Single-method callback that hands the implementer only an int position.
 */
package com.alvaVan.cultism.interfaces;

public interface OnMyClickListener {

    public void onClicked(int position);
}

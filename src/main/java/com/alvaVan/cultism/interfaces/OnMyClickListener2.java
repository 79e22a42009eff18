/*
 * Single-method callback that carries no data, only the event itself.
 */
package com.alvaVan.cultism.interfaces;

public interface OnMyClickListener2 {

    public void onClicked();
}

/*
 * Single no-argument callback, onAdd2Cart, passing nothing to the receiver.
 */
package com.alvaVan.cultism.interfaces;

public interface OnAdd2KartListener {

    public void onAdd2Cart();
}

/*
 * Single callback that delivers two ints together, a position and num.
 */
package com.alvaVan.cultism.interfaces;

public interface OnMyClickListener3 {

    public void onBtnClicked(int position,int num);
}

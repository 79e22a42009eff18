/*
 * Two callbacks take the same position and num arguments, so implementers tell them apart only by
 * which one is called.
 */
package com.alvaVan.cultism.interfaces;

public interface OnMyClickListener4 {

    public void onBtnClicked4Edit(int position,int num);
    public void onBtnClicked(int position,int num);
}

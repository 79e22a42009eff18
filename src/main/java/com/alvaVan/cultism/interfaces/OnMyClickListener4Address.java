/*
 * Callback pair: one reports a position, the other passes an AddressListBean.DataBean object.
 */
package com.alvaVan.cultism.interfaces;

import com.alvaVan.cultism.bean.AddressListBean;

public interface OnMyClickListener4Address {

    public void onClicked(int position);
    public void onAddressChoosed( AddressListBean.DataBean addressdata);
}

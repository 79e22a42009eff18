package com.alvaVan.cultism.pages.afterSale.pop;

/**
 * A row of ChoosePostalBottomListPopupView: a courier's name and its phone number.
 */
public class ChoosePostalBean {
    public String title;
    public String value;

    public ChoosePostalBean(String title, String value) {
        this.title = title;
        this.value = value;
    }
}

/*
 * Event payload with a list type and a sort code, which defaults to 0; SubFragment resets to the
 * first page and requests products with both.
 */
package com.alvaVan.cultism.shopHome;

public class EventBusChildTabView {
    private int type;
    private int sort = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

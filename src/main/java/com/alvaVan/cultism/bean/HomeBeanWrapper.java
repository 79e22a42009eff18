/*
 * Set once in the constructor and exposed only through getters, so a row cannot change after it is
 * built.
 */
package com.alvaVan.cultism.bean;

/**
 * A row of the home list, not a reply: type 0 shows bean, an attraction; types 1, 2 and 55 are
 * picture rows whose bean is empty.
 */
public class HomeBeanWrapper {
    private int type;
    /**
     * Read it only when type is 0, because picture rows carry no attraction data.
     */
    private Attraction.DataBean bean;

    public HomeBeanWrapper(int type, Attraction.DataBean bean) {
        this.type = type;
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public Attraction.DataBean getBean() {
        return bean;
    }
}

/*
 * Holds one titled group and its child SubObj list. Unlike the getter-only reply beans, it has
 * setters, so groups are built in code.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

/**
 * A group of the heritage expandable list, not a reply.
 */
public class ParentObj {
    private String title;
    private List<SubObj> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubObj> getList() {
        return list;
    }

    /**
     * Stores the given reference, not a copy, so later changes to that list show through
     * getList().
     */
    public void setList(List<SubObj> list) {
        this.list = list;
    }
}

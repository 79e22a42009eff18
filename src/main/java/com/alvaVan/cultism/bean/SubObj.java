/*
 * Holds a title and an image path with plain getters and setters and no other logic; either field
 * stays null until it is set.
 */
package com.alvaVan.cultism.bean;

/**
 * A child row of the heritage expandable list, not a reply.
 */
public class SubObj {
    private String title;
    private String imgPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}

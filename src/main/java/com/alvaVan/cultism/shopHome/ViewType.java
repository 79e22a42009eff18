/*
 * Integer constants naming three layout types: banner, pager and text.
 */
package com.alvaVan.cultism.shopHome;

/**
 * 定义布局类型
 */
public class ViewType {
    public final static int TYPE_BANNER = 1;
    public final static int TYPE_PAGER = 2;
    public final static int TYPE_TEXT = 3;
}

package com.alvaVan.cultism.shopHome.common;

/**
 * 多布局，通过getViewType()来区分布局类型
 *
 * @param <T> 装载的数据类型
 */
public interface AdapterItem<T> {
    T getDataModel();

    /**
     * The adapter looks this value up in its holder class map.
     */
    int getViewType();
}

/*
 * BaseAdapter reads this annotation at runtime to find the layout a holder class inflates.
 */
package com.alvaVan.cultism.shopHome.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 检验ViewHolder
 * 所有ViewHolder都必须拥有此注解和带一个View参数的构造方法，否则在快速实现中无法被调用
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface HolderAnnotation {
    int layoutId();
}

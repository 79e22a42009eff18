package com.alvaVan.cultism.bean;

/**
 * No screen reads this reply, so it declares no fields.
 */
public class BannerBean {
}

/*
 * Details of one activity. The class has private fields, getters only and no constructor
 * arguments, so its values can only be filled by reflection matching the field names. It is
 * Serializable, so it can be written whole through Java serialization.
 */
package com.alvaVan.cultism.bean;

import java.io.Serializable;

public class ActDetailBean implements Serializable {
    private int actId;
    private String actName;
    private String actDate;
    /**
     * Dates and deadlines are kept as the raw strings from the reply and are never parsed here.
     */
    private String actEnrollEndTime;
    private String actAddr;
    /**
     * An int field, so a missing key reads as 0, the same as a real zero.
     */
    private int upperLimit;
    private String actDetail;
    private int needEnroll;
    private String actPhotoUrl;

    public int getActId() {
        return actId;
    }

    public String getActName() {
        return actName;
    }

    public String getActDate() {
        return actDate;
    }

    public String getActEnrollEndTime() {
        return actEnrollEndTime;
    }

    public String getActAddr() {
        return actAddr;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public String getActDetail() {
        return actDetail;
    }

    public int getNeedEnroll() {
        return needEnroll;
    }

    public String getActPhotoUrl() {
        return actPhotoUrl;
    }
}

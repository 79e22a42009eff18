/*
 * Holds one facility's detail: an int type, the name, business hours, address, phone, brief and
 * recommendation texts, and a list of photo addresses. Each is exposed by a getter with no setter.
 */
package com.alvaVan.cultism.bean;

import java.util.List;

public class PubDetailBean {
    private int facType;
    private String facName;
    private String facBusinessTime;
    private String facAddr;
    private String facPhone;
    private String facBrief;
    private String facRecommendation;
    /**
     * May be null rather than empty when nothing was bound, so check it before iterating.
     */
    private List<String> facPhotoUrls;

    public int getFacType() {
        return facType;
    }

    public String getFacName() {
        return facName;
    }

    public String getFacBusinessTime() {
        return facBusinessTime;
    }

    public String getFacAddr() {
        return facAddr;
    }

    public String getFacPhone() {
        return facPhone;
    }

    public String getFacBrief() {
        return facBrief;
    }

    public String getFacRecommendation() {
        return facRecommendation;
    }

    public List<String> getFacPhotoUrls() {
        return facPhotoUrls;
    }
}

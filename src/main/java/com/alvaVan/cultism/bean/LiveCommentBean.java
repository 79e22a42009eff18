/*
 * Read-only record of one comment: an int id, a nickname and the comment text, with no setters.
 */
package com.alvaVan.cultism.bean;

public class LiveCommentBean {
    private int disId;
    private String nickName;
    private String discussion;

    public int getDisId() {
        return disId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDiscussion() {
        return discussion;
    }
}

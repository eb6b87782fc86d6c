/*
 * Carries one discussion entry with its author's nickname and avatar, the order it belongs to and
 * its submit date, through paired getters and setters.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;

public class DiscussBean implements Serializable{
    private String avatar;
    private String discuss;
    /**
     * The two ids are int, so an unset id reads as 0 rather than null, unlike the String fields
     * around them.
     */
    private int discuss_id;
    private String nickname;
    private int order_id;
    private String submit_date;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }

    public int getDiscuss_id() {
        return discuss_id;
    }

    public void setDiscuss_id(int discuss_id) {
        this.discuss_id = discuss_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public void setSubmit_date(String submit_date) {
        this.submit_date = submit_date;
    }
}

/*
 * Holds one question record as plain mutable fields with matching getters and setters, and
 * implements Serializable so instances can be written with Java object serialization. Setters
 * store values exactly as given, with no checks, so any field can be null or empty. The static
 * page_num is one value shared by the whole class rather than part of each question, so it is not
 * included when an instance is serialized.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionBean implements Serializable {
    private String uid;
    private String uIcon;
    private String userName;
    private String content;
    /**
     * Six separate image fields, numbered 0 to 5, are set and read one by one; they are
     * independent of imageUrls, and nothing here keeps the two in step.
     */
    private String contentIcon0;
    private String contentIcon1;
    private String contentIcon2;
    private String contentIcon3;
    private String contentIcon4;
    private String contentIcon5;

    private ArrayList<String> imageUrls;
    private String time;
    /**
     * A primitive int that starts at 0, while comment_numebr below is a separate String field;
     * setting one never changes the other.
     */
    private int commentNum;
    private String userId;
    /**
     * Static, so a value set through setPage_num is seen by every caller and every instance until
     * it is set again.
     */
    public static String page_num;
    private String comment_numebr;

    public static String getPage_num() {
        return page_num;
    }

    public static void setPage_num(String page_num) {
        QuestionBean.page_num = page_num;
    }

    public String getComment_numebr() {
        return comment_numebr;
    }

    public void setComment_numebr(String comment_numebr) {
        this.comment_numebr = comment_numebr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getuIcon() {
        return uIcon;
    }

    public void setuIcon(String uIcon) {
        this.uIcon = uIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentIcon0() {
        return contentIcon0;
    }

    public void setContentIcon0(String contentIcon) {
        this.contentIcon0 = contentIcon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContentIcon1() {
        return contentIcon1;
    }

    public void setContentIcon1(String contentIcon1) {
        this.contentIcon1 = contentIcon1;
    }

    public String getContentIcon2() {
        return contentIcon2;
    }

    public void setContentIcon2(String contentIcon2) {
        this.contentIcon2 = contentIcon2;
    }

    public String getContentIcon3() {
        return contentIcon3;
    }

    public void setContentIcon3(String contentIcon3) {
        this.contentIcon3 = contentIcon3;
    }

    public String getContentIcon4() {
        return contentIcon4;
    }

    public void setContentIcon4(String contentIcon4) {
        this.contentIcon4 = contentIcon4;
    }

    public String getContentIcon5() {
        return contentIcon5;
    }

    public void setContentIcon5(String contentIcon5) {
        this.contentIcon5 = contentIcon5;
    }

    /**
     * Returns the stored list object itself, not a copy, so changes made through the result show
     * up in this bean.
     */
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}

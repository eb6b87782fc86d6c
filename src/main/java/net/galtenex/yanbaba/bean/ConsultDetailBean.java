/*
 * Data holder for one comment entry: ten per-object string fields with plain getters and setters,
 * plus a static page_num shared by the whole class. Values are stored and returned unchanged, with
 * no checks.
 */
package net.galtenex.yanbaba.bean;

/**
 * One comment on a question; inquiry_* name the user it replies to.
 */
public class ConsultDetailBean {
    /**
     * page_num is static, so it belongs to the class rather than to any one comment. Setting it
     * through setPage_num changes what every caller sees, and a later list load overwrites an
     * earlier one. Within the class, only the static accessors read or write it.
     */
    private static String page_num;
    private String id;
    private String user_reviews;
    private String comment;
    private String nickname;
    private String name;
    /**
     * update_at is raw text; any date parsing is left to the caller.
     */
    private String update_at;
    private String avatar;
    private String inquiry_nickname;
    private String inquiry_avatar;
    /**
     * inquiry_id is a string like id, so comparing ids needs equals, not ==.
     */
    private String inquiry_id;

    public static String getPage_num() {
        return page_num;
    }

    public static void setPage_num(String page_num) {
        ConsultDetailBean.page_num = page_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_reviews() {
        return user_reviews;
    }

    public void setUser_reviews(String user_reviews) {
        this.user_reviews = user_reviews;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInquiry_nickname() {
        return inquiry_nickname;
    }

    public void setInquiry_nickname(String inquiry_nickname) {
        this.inquiry_nickname = inquiry_nickname;
    }

    public String getInquiry_avatar() {
        return inquiry_avatar;
    }

    public void setInquiry_avatar(String inquiry_avatar) {
        this.inquiry_avatar = inquiry_avatar;
    }

    public String getInquiry_id() {
        return inquiry_id;
    }

    public void setInquiry_id(String inquiry_id) {
        this.inquiry_id = inquiry_id;
    }
}

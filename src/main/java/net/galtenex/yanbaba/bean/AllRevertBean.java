/*
 * Plain data holder for one reply entry: fourteen string fields, each with a getter and setter
 * that store and return the value unchanged. Nothing is validated or converted, so ids, times and
 * picture references all stay as the raw text that whoever fills the bean provides.
 */
package net.galtenex.yanbaba.bean;

/**
 * One reply to my question; the *2 fields, problem, user_id, revertId and with_maps describe
 * the question (its asker, time, text, id and picture).
 */
public class AllRevertBean {
    /**
     * Fields start as null, so a getter returns null until its setter has run or a parser has
     * filled the field.
     */
    private String id;
    private String user_reviews;
    private String comment;
    private String nickname;
    /**
     * update_at and update_at2 are kept as strings, so any formatting or ordering by time has to
     * parse them in the caller.
     */
    private String update_at;
    private String avatar;
    private String name;
    /**
     * nickname2, avatar2 and update_at2 sit beside nickname, avatar and update_at with the same
     * types, so a caller must pick the right getter of each pair. Nothing in the bean ties either
     * set to one person.
     */
    private String nickname2;
    private String avatar2;
    private String update_at2;
    private String problem;
    private String user_id;
    private String revertId;
    private String with_maps;

    public String getId() {
        return id;
    }

    /**
     * Setters accept null and empty strings as given.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname2() {
        return nickname2;
    }

    public void setNickname2(String nickname2) {
        this.nickname2 = nickname2;
    }

    public String getAvatar2() {
        return avatar2;
    }

    public void setAvatar2(String avatar2) {
        this.avatar2 = avatar2;
    }

    public String getUpdate_at2() {
        return update_at2;
    }

    public void setUpdate_at2(String update_at2) {
        this.update_at2 = update_at2;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRevertId() {
        return revertId;
    }

    public void setRevertId(String revertId) {
        this.revertId = revertId;
    }

    public String getWith_maps() {
        return with_maps;
    }

    public void setWith_maps(String with_maps) {
        this.with_maps = with_maps;
    }
}

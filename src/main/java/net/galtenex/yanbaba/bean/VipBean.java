/*
 * Holds one contact record, with identity, name, gender, contact and icon fields, as plain getters
 * and setters. Unlike QuestionBean or ShopInfoBean it does not implement Serializable, so writing
 * an instance with ObjectOutputStream fails with NotSerializableException.
 */
package net.galtenex.yanbaba.bean;

public class VipBean {
    /**
     * Three identifiers are kept side by side, contacts_id, optist_id and id; each has its own
     * setter, and none is derived from another.
     */
    private String contacts_id;
    /**
     * Stored exactly as given; this class never computes it from name or nickname, so callers that
     * sort by it must set it first.
     */
    private String sortLetters;
    private String gender;
    /**
     * contact_way, email and mobile_phone are independent text fields with no format checks.
     */
    private String contact_way;
    private String email;
    private String optist_id;
    private String positing;
    private String id;
    private String name;
    private String nickname;
    private String icon;
    private String mobile_phone;

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getContacts_id() {
        return contacts_id;
    }

    public void setContacts_id(String contacts_id) {
        this.contacts_id = contacts_id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getContact_way() {
        return contact_way;
    }

    public void setContact_way(String contact_way) {
        this.contact_way = contact_way;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOptist_id() {
        return optist_id;
    }

    public void setOptist_id(String optist_id) {
        this.optist_id = optist_id;
    }

    public String getPositing() {
        return positing;
    }

    public void setPositing(String positing) {
        this.positing = positing;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

package net.galtenex.yanbaba.bean;

import java.util.ArrayList;

/**
 * The signed-in user. {@link #me} is filled by the services; util.CacheManager keeps a copy
 * across launches.
 */
public class UserBean {
    public static UserBean me = new UserBean();
    private static ArrayList<ServiceItemBean> serviceItemBeans = new ArrayList<ServiceItemBean>();
    private String userId;
    private String phoneNumber;
    private String nickname;
    private String photo;
    private String gender;
    private String birthday;
    private String email;
    private String qq;
    private String workingPosition;
    private String role;
    private String alipay_account;
    private String wx_account;
    private String account_price;
    private String pay_password;
    private String account_number;
    private String inquiry_id;

    /**
     * The service types of api/servicetype/list: one shared list, cleared and refilled by the service.
     */
    public static ArrayList<ServiceItemBean> getServiceItemBeans() {
        return serviceItemBeans;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWorkingPosition() {
        return workingPosition;
    }

    public void setWorkingPosition(String workingPosition) {
        this.workingPosition = workingPosition;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getWx_account() {
        return wx_account;
    }

    public void setWx_account(String wx_account) {
        this.wx_account = wx_account;
    }

    public String getAccount_price() {
        return account_price;
    }

    public void setAccount_price(String account_price) {
        this.account_price = account_price;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getInquiry_id() {
        return inquiry_id;
    }

    public void setInquiry_id(String inquiry_id) {
        this.inquiry_id = inquiry_id;
    }
}

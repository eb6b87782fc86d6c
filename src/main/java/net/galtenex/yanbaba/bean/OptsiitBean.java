/*
 * Gathers one profile in a single Serializable object. It holds name, avatar, working position, an
 * int user id, shop details with location, explanation, contact state, mobile, type and id, eight
 * numbered shop prices, three nested lists and one LeveBean. The nested lists and the LeveBean are
 * held by reference, so getters hand back the same objects, and changes made through them reach
 * this bean. Serializing the bean writes those nested objects too, which works only if their
 * classes are serializable as well.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;
import java.util.ArrayList;

//该验光师数据模型

public class OptsiitBean implements Serializable{


  private String working_position;
    private String avatar;
    /**
     * The lists start null and stay null until their setters are called, so callers must check
     * before iterating.
     */
    private ArrayList<DiscussBean> discuss;
    private String name;
    private ArrayList<ReserveBean> reserve;//时间
    private ArrayList<ServeBean> serve;
    private LeveBean leve;
    /**
     * Eight separate price fields numbered 1 to 8 instead of an array; each is text and is read
     * through its own getter.
     */
    private String shop_price_1;
    private String shop_price_2;
    private String shop_price_3;
    private String shop_price_4;
    private String shop_price_5;
    private String shop_price_6;
    private String shop_price_7;
    private String shop_price_8;
    /**
     * user_id is an int here, unlike the string ids, so an unset value reads as 0.
     */
    private int user_id;
    private String shop_name;
    /**
     * Longitude and latitude are strings; parse them before any distance calculation.
     */
    private String shop_lon;
    private String shop_lat;
    private String shop_explain;
    private String contacts_state;
    private String mobile;
    private String shop_type;
    /**
     * shop_id is a string while user_id is an int, so comparisons must use the matching type.
     */
    private String shop_id;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContacts_state() {
        return contacts_state;
    }

    public void setContacts_state(String contacts_state) {
        this.contacts_state = contacts_state;
    }

    public String getShop_explain() {
        return shop_explain;
    }

    public void setShop_explain(String shop_explain) {
        this.shop_explain = shop_explain;
    }

    public String getShop_lat() {
        return shop_lat;
    }

    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
    }

    public String getShop_lon() {
        return shop_lon;
    }

    public void setShop_lon(String shop_lon) {
        this.shop_lon = shop_lon;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getWorking_position() {
        return working_position;
    }

    public void setWorking_position(String working_position) {
        this.working_position = working_position;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the stored list itself, not a copy; edits through it change this profile.
     */
    public ArrayList<DiscussBean> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(ArrayList<DiscussBean> discuss) {
        this.discuss = discuss;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ReserveBean> getReserve() {
        return reserve;
    }

    public void setReserve(ArrayList<ReserveBean> reserve) {
        this.reserve = reserve;
    }

    public ArrayList<ServeBean> getServe() {
        return serve;
    }

    public void setServe(ArrayList<ServeBean> serve) {
        this.serve = serve;
    }

    public LeveBean getLeve() {
        return leve;
    }

    public void setLeve(LeveBean leve) {
        this.leve = leve;
    }

    public String getShop_price_1() {
        return shop_price_1;
    }

    public void setShop_price_1(String shop_price_1) {
        this.shop_price_1 = shop_price_1;
    }

    public String getShop_price_2() {
        return shop_price_2;
    }

    public void setShop_price_2(String shop_price_2) {
        this.shop_price_2 = shop_price_2;
    }

    public String getShop_price_3() {
        return shop_price_3;
    }

    public void setShop_price_3(String shop_price_3) {
        this.shop_price_3 = shop_price_3;
    }

    public String getShop_price_4() {
        return shop_price_4;
    }

    public void setShop_price_4(String shop_price_4) {
        this.shop_price_4 = shop_price_4;
    }

    public String getShop_price_5() {
        return shop_price_5;
    }

    public void setShop_price_5(String shop_price_5) {
        this.shop_price_5 = shop_price_5;
    }

    public String getShop_price_6() {
        return shop_price_6;
    }

    public void setShop_price_6(String shop_price_6) {
        this.shop_price_6 = shop_price_6;
    }

    public String getShop_price_7() {
        return shop_price_7;
    }

    public void setShop_price_7(String shop_price_7) {
        this.shop_price_7 = shop_price_7;
    }

    public String getShop_price_8() {
        return shop_price_8;
    }

    /**
     * Setters copy the value straight in with no checks, so a null or empty price stays as given.
     */
    public void setShop_price_8(String shop_price_8) {
        this.shop_price_8 = shop_price_8;
    }


}

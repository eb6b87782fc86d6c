/*
 * Describes one shop with its location, contact, price and reservation fields, and also keeps a
 * class-wide list of shops and a class-wide explanation text. Each instance field is a String
 * stored exactly as its setter receives it, so coordinates and prices stay unparsed text and any
 * field may be null. The two static fields are shared by every caller and are not part of an
 * instance's serialized form. Both are public, so they change when their setters run or when code
 * assigns them directly.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopInfoBean implements Serializable {
    /**
     * Returns the shared list itself, so adding to the result changes what every later caller
     * sees.
     */
    public static ArrayList<ShopInfoBean> getShopInfoBeans() {
        return shopInfoBeans;
    }

    /**
     * Replaces the list reference rather than copying entries; passing null makes getShopInfoBeans
     * return null until a new list is set.
     */
    public static void setShopInfoBeans(ArrayList<ShopInfoBean> shopInfoBeans) {
        ShopInfoBean.shopInfoBeans = shopInfoBeans;
    }

    /**
     * Starts as an empty list when the class is initialised, so the getter returns a usable list
     * before any setter call or direct assignment.
     */
    public static ArrayList<ShopInfoBean> shopInfoBeans = new ArrayList<>();
    private String id;
    private String working_position;
    private String certification;
    private String professional;
    private String contact_way;
    private String shop_name;
    /**
     * Longitude and latitude are kept as text; nothing here parses or range-checks them.
     */
    private String shop_lon;
    private String shop_lat;
    /**
     * Eight separate price fields, numbered 1 to 8; each has its own accessor pair, and none
     * depends on another.
     */
    private String shop_price_1;
    private String shop_price_2;
    private String shop_price_3;
    private String shop_price_4;
    private String shop_price_5;
    private String shop_price_6;
    /**
     * Static, unlike the instance field shop_explain below; setShop_explains changes the one
     * shared value and never touches any shop's shop_explain.
     */
    public static String shop_explains;
    private String shop_price_7;
    private String shop_price_8;

    private String optistId;
    private String nickname;
    private String name;
    private String avatar;
    /**
     * Kept as text exactly as set; no status values are checked here.
     */
    private String reservation_status;
    /**
     * Per-shop text, distinct from the static shop_explains, so each instance keeps its own value.
     */
    private String shop_explain;

    public static String getShop_explains() {
        return shop_explains;
    }

    public static void setShop_explains(String shop_explains) {
        ShopInfoBean.shop_explains = shop_explains;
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

    public void setShop_price_8(String shop_price_8) {
        this.shop_price_8 = shop_price_8;
    }

    public String getOptistId() {
        return optistId;
    }

    public void setOptistId(String optistId) {
        this.optistId = optistId;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReservation_status() {
        return reservation_status;
    }

    public void setReservation_status(String reservation_status) {
        this.reservation_status = reservation_status;
    }

    public String getShop_explain() {
        return shop_explain;
    }

    public void setShop_explain(String shop_explain) {
        this.shop_explain = shop_explain;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorking_position() {
        return working_position;
    }

    public void setWorking_position(String working_position) {
        this.working_position = working_position;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getContact_way() {
        return contact_way;
    }

    public void setContact_way(String contact_way) {
        this.contact_way = contact_way;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_lon() {
        return shop_lon;
    }

    public void setShop_lon(String shop_lon) {
        this.shop_lon = shop_lon;
    }

    public String getShop_lat() {
        return shop_lat;
    }

    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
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
}

/*
 * Holds one optometrist record as seven strings with plain accessors. FindOptoHistoryAdapter reads
 * avatar, name, shop_name and working_position, and NearbyOptoAdapter reads distance.
 */
package net.galtenex.yanbaba.bean;

import java.io.Serializable;

/**
 * One optometrist of creat[] in api/reserve/findoptist and nearbyoptist (Gson; field names as
 * the server sends them).
 */
public class CreatBean implements Serializable {
    /**
     * Being Serializable lets a record be passed whole in an Intent or Bundle. No serialVersionUID
     * is declared, so the default one follows the class's shape, and changing the fields breaks
     * reading of older serialized copies.
     */
    private String id;
    private String name;
    private String nickname;
    private String avatar;
    private String shop_name;
    private String working_position;
    /**
     * distance is text without a unit; the nearby list adds "km" when it shows the value.
     */
    private String distance;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getWorking_position() {
        return working_position;
    }

    public void setWorking_position(String working_position) {
        this.working_position = working_position;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}

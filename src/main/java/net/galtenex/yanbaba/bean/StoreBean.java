package net.galtenex.yanbaba.bean;

/**
 * One optical shop of api/user/opticalshop.
 */
public class StoreBean {
    private String storeName;
    private String id;
    private String iconUrl;
    private String storeAdrees;
    private String shop_lat;
    private String shop_lon;
    private String distance;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getStoreAdrees() {
        return storeAdrees;
    }

    public void setStoreAdrees(String storeAdrees) {
        this.storeAdrees = storeAdrees;
    }

    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
    }

    public void setShop_lon(String shop_lon) {
        this.shop_lon = shop_lon;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}

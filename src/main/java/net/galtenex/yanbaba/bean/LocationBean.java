package net.galtenex.yanbaba.bean;

/**
 * Last known position, written by the location listener.
 */
public class LocationBean {
    public static LocationBean locationBean = new LocationBean();
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}

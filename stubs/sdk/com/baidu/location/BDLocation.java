// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one location fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;

    /**
     * Package-private in this stub, unlike the Baidu SDK, whose BDLocation has public
     * constructors.
     */
    BDLocation(double latitude, double longitude, float radius, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public Address getAddress() {
        return address;
    }
}

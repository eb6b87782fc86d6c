// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): reports a BDLocation made
// from system properties (baidu.location.lat, .lon, .radius, .city, .address) on the main thread after
// start(), every scan span while started, or once when the span is under 1000 ms.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("baidu.location.lat", "39.915")),
                    Double.parseDouble(System.getProperty("baidu.location.lon", "116.404")),
                    Float.parseFloat(System.getProperty("baidu.location.radius", "30")),
                    new Address(System.getProperty("baidu.location.address", "北京市东城区"),
                            System.getProperty("baidu.location.city", "北京市")));
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}

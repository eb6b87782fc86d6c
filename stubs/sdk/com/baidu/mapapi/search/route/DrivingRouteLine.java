// Stand-in for the Baidu map SDK's DrivingRouteLine (com.baidu.mapapi.search.route): a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public final class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(LatLng start, LatLng end) {
        super(start, end);
    }
}

// Stand-in for the Baidu map SDK's WalkingRouteLine (com.baidu.mapapi.search.route): a walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public final class WalkingRouteLine extends RouteLine {
    WalkingRouteLine(LatLng start, LatLng end) {
        super(start, end);
    }
}

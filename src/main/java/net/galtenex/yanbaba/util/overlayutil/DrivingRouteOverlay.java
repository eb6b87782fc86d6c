/*
 * Route overlay for driving lines, with its own line color; setData must be called before addToMap
 * or zoomToSpan.
 */
package net.galtenex.yanbaba.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线
 */
public class DrivingRouteOverlay extends OverlayManager {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xFFE8730C);
    }

    public void setData(DrivingRouteLine line) {
        routeLine = line;
    }
}

/*
 * Route overlay for walking lines, with its own line color; setData must be called before addToMap
 * or zoomToSpan.
 */
package net.galtenex.yanbaba.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线
 */
public class WalkingRouteOverlay extends OverlayManager {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xFF2BB673);
    }

    public void setData(WalkingRouteLine line) {
        routeLine = line;
    }
}

/*
 * Route overlay for transit lines, with its own line color; setData must be called before addToMap
 * or zoomToSpan.
 */
package net.galtenex.yanbaba.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线
 */
public class TransitRouteOverlay extends OverlayManager {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xFF1E6FD9);
    }

    public void setData(TransitRouteLine line) {
        routeLine = line;
    }
}

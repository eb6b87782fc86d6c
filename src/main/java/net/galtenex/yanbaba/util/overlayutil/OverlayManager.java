/*
 * Base class for the route overlays. Subclasses pass a line color and store a route in routeLine
 * through setData, which must happen before addToMap or zoomToSpan use it. addToMap draws start
 * and end markers and a polyline through the route's way points. It keeps each returned overlay so
 * onMarkerClick can recognize its own markers.
 */
package net.galtenex.yanbaba.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

import net.galtenex.yanbaba.R;

/**
 * 在地图上画一条路线：起点、终点标记和经过各点的折线
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private BaiduMap baiduMap;
    private int color;
    /**
     * Package-private so that the subclasses' setData can fill it; it stays null until then.
     */
    RouteLine routeLine;
    private List<Overlay> overlays = new ArrayList<>();

    OverlayManager(BaiduMap baiduMap, int color) {
        this.baiduMap = baiduMap;
        this.color = color;
    }

    public void addToMap() {
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getStarting().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_st)).zIndex(10)));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_en)).zIndex(10)));
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(routeLine.getWayPoints()).color(color).width(10)));
    }

    /**
     * 把地图移到路线中间，缩放到能看到整条路线
     */
    public void zoomToSpan() {
        // The start values lie outside the valid ranges, so the first point replaces all four.
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng point : routeLine.getWayPoints()) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLon = Math.min(minLon, point.longitude);
            maxLon = Math.max(maxLon, point.longitude);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)));
        // 约1000像素宽的地图在第z级显示 1406/2^z 度，留两成边距
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-6) * 1.2;
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo((float) Math.floor(Math.log(1406 / span) / Math.log(2))));
    }

    /**
     * 点到本路线的起点或终点时由本路线处理
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true only for overlays added by addToMap, which marks the click as handled.
        return overlays.contains(marker);
    }
}

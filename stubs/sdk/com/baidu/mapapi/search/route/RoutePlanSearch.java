// Stand-in for the Baidu map SDK's RoutePlanSearch (com.baidu.mapapi.search.route): answers its
// listener on the main thread with one route line between the two nodes it was given, or with no
// route when a node has no location (or a transit search has no city).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        final List<WalkingRouteLine> lines = routable(option.from, option.to)
                ? Collections.singletonList(new WalkingRouteLine(option.from.location, option.to.location)) : null;
        handler.post(() -> listener.onGetWalkingRouteResult(new WalkingRouteResult(lines)));
    }

    public void transitSearch(TransitRoutePlanOption option) {
        final List<TransitRouteLine> lines = routable(option.from, option.to) && option.city != null
                ? Collections.singletonList(new TransitRouteLine(option.from.location, option.to.location)) : null;
        handler.post(() -> listener.onGetTransitRouteResult(new TransitRouteResult(lines)));
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        final List<DrivingRouteLine> lines = routable(option.from, option.to)
                ? Collections.singletonList(new DrivingRouteLine(option.from.location, option.to.location)) : null;
        handler.post(() -> listener.onGetDrivingRouteResult(new DrivingRouteResult(lines)));
    }

    private static boolean routable(PlanNode from, PlanNode to) {
        return from != null && to != null && from.location != null && to.location != null;
    }
}

// Stand-in for the Baidu map SDK's DrivingRouteResult (com.baidu.mapapi.search.route): the answer of a
// driving route search; no route lines when no route was found.
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteResult {
    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(List<DrivingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}

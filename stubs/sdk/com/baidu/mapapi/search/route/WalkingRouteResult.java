// Stand-in for the Baidu map SDK's WalkingRouteResult (com.baidu.mapapi.search.route): the answer of a
// walking route search; no route lines when no route was found.
package com.baidu.mapapi.search.route;

import java.util.List;

public class WalkingRouteResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(List<WalkingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}

// Stand-in for the Baidu map SDK's TransitRouteResult (com.baidu.mapapi.search.route): the answer of a
// transit route search; no route lines when no route was found.
package com.baidu.mapapi.search.route;

import java.util.List;

public class TransitRouteResult {
    private final List<TransitRouteLine> routeLines;

    TransitRouteResult(List<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}

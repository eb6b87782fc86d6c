// Stand-in for the Baidu map SDK's RouteLine (com.baidu.mapapi.search.core): a route from a starting
// node to a terminal node through its way points (the stand-in's route runs straight from start to end).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;

    protected RouteLine(LatLng start, LatLng end) {
        starting = new RouteNode(start);
        terminal = new RouteNode(end);
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** The points the route passes, in order: start, end. */
    public List<LatLng> getWayPoints() {
        return Collections.unmodifiableList(Arrays.asList(starting.getLocation(), terminal.getLocation()));
    }
}

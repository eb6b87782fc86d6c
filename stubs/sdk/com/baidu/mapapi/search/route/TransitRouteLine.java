// Stand-in for the Baidu map SDK's TransitRouteLine (com.baidu.mapapi.search.route): a transit route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public final class TransitRouteLine extends RouteLine {
    TransitRouteLine(LatLng start, LatLng end) {
        super(start, end);
    }

    /** Parcelable flags of the line: it holds no file descriptors. */
    public int describeContents() {
        return 0;
    }
}

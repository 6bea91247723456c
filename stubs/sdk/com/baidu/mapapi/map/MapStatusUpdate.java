// Stand-in for Baidu's map SDK: a change of the map's view, to a status or to fit a box.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    final MapStatus status;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    @Override
    public String toString() {
        return status != null ? "centre " + status.target + " zoom " + status.zoom : "fit " + bounds;
    }
}

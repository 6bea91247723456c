// Stand-in for Baidu's map SDK: a polyline's points, width, colour and dash.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Records only points, width, colour and dash, not Baidu's zIndex or other styling.
 */
public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int width;
    private int color;
    private boolean dotted;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }

    @Override
    public String toString() {
        return "polyline " + points + " width=" + width + " color=0x" + Integer.toHexString(color) + (dotted ? " dotted" : "");
    }
}

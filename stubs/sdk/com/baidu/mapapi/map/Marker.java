// Stand-in for Baidu's map SDK: a marker on the map, handed to OnMarkerClickListener.
package com.baidu.mapapi.map;

public class Marker {
}

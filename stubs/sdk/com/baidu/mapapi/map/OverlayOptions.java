// Stand-in for Baidu's map SDK: what an overlay on the map is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

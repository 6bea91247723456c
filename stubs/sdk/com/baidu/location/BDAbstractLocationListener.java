// Stand-in for Baidu's location SDK (a device service that can't be had here): a listener of LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

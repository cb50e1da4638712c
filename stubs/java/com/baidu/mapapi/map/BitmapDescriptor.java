// Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not servable here): a picture for the map; the app only ever passes null.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private BitmapDescriptor() {
    }
}

// Stand-in for the AMap SDK's MyLocationStyle (the map SDK is not servable here): the look of the my-location dot, left at its defaults.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    public MyLocationStyle() {
    }
}

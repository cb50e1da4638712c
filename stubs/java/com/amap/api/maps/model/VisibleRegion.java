// Stand-in for the AMap SDK's VisibleRegion (the map SDK is not servable here): the corners of the area on screen.
package com.amap.api.maps.model;

public final class VisibleRegion {

    /** Bottom-left corner of the view. */
    public final LatLng nearLeft;
    /** Top-left corner of the view. */
    public final LatLng farLeft;
    /** Top-right corner of the view. */
    public final LatLng farRight;

    public VisibleRegion(LatLng nearLeft, LatLng farLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.farLeft = farLeft;
        this.farRight = farRight;
    }
}

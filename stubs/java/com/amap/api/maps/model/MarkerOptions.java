// Stand-in for the AMap SDK's MarkerOptions (the map SDK is not servable here): the picture, place and layer of a new marker.
package com.amap.api.maps.model;

public final class MarkerOptions {

    BitmapDescriptor mIcon;
    LatLng mPosition;
    float mZIndex;

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }
}

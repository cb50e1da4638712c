// Stand-in for the AMap SDK's Marker (the map SDK is not servable here): a point on the map with a picture and a caller's object.
package com.amap.api.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private BitmapDescriptor mIcon;
    private Object mObject;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    /** Raises the marker above the others. Only the drawing order changes, and nothing is drawn here. */
    public void setToTop() {
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }
}

// Stand-in for the Baidu map SDK's MyLocationConfiguration (the SDK is not servable here): how the my-location layer is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final LocationMode mLocationMode;
    final boolean mEnableDirection;
    final BitmapDescriptor mCustomMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        mLocationMode = mode;
        mEnableDirection = enableDirection;
        mCustomMarker = customMarker;
    }
}

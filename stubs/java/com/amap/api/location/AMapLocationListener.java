// Stand-in for the AMap location SDK's AMapLocationListener (a fix needs the device and AMap's servers): told of each fix or failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

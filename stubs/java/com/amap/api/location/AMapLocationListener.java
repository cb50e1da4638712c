// Stand-in for the AMap location SDK's AMapLocationListener (the SDK needs an ARM-only native library): told of each fix or failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

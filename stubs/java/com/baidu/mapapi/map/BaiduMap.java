// Stand-in for the Baidu map SDK's BaiduMap (the SDK is not servable here): keeps one MapView's status and my-location layer.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    private MapStatus mStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    /** The new status takes effect at once; a part it leaves unset keeps its current value. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.mStatus;
        mStatus = new MapStatus(status.mTarget != null ? status.mTarget : mStatus.mTarget,
                Float.isNaN(status.mZoom) ? mStatus.mZoom : status.mZoom);
    }
}

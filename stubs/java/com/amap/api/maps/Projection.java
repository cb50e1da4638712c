// Stand-in for the AMap SDK's Projection (the map SDK is not servable here): turns the map's camera and view size into the area on screen.
package com.amap.api.maps;

import com.amap.api.maps.model.VisibleRegion;

public final class Projection {

    private final AMap mMap;

    Projection(AMap map) {
        mMap = map;
    }

    public VisibleRegion getVisibleRegion() {
        return mMap.computeVisibleRegion();
    }
}

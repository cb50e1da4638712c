// Stand-in for the AMap SDK's CameraUpdate (the map SDK is not servable here): a change of target and/or zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    /** New target, or null to keep the current one. */
    private final LatLng mTarget;
    /** New zoom, or NaN to keep the current one. */
    private final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(mTarget != null ? mTarget : current.target,
                Float.isNaN(mZoom) ? current.zoom : mZoom);
    }
}

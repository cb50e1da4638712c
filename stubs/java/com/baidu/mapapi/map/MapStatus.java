// Stand-in for the Baidu map SDK's MapStatus (the SDK is not servable here): where the map looks and how close.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /** Null when the builder was given no target: the map keeps its own. */
    final LatLng mTarget;
    /** NaN when the builder was given no zoom: the map keeps its own. */
    final float mZoom;

    MapStatus(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    public static final class Builder {

        private LatLng mTarget;
        private float mZoom = Float.NaN;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mZoom);
        }
    }
}

// Stand-in for the AMap SDK's LocationSource (the map SDK is not servable here): what the map starts and stops for its my-location layer.
package com.amap.api.maps;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Handed to activate. The app never feeds it, so it carries no methods here. */
    interface OnLocationChangedListener {
    }
}

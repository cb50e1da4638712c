// Stand-in for the AMap search SDK's Tip (the search service needs a remote server and key): one input suggestion.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private final String mName;
    private final LatLonPoint mPoint;

    Tip(String name, LatLonPoint point) {
        mName = name;
        mPoint = point;
    }

    public String getName() {
        return mName;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}

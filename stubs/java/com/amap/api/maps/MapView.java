// Stand-in for the AMap SDK's MapView (not servable here): a plain View that owns one AMap and passes it the lifecycle.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap mMap;

    public MapView(Context context) {
        super(context);
        mMap = new AMap(this);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    /** Starts loading the map; a camera saved by onSaveInstanceState is put back first. */
    public void onCreate(Bundle savedInstanceState) {
        mMap.restoreCamera(savedInstanceState);
        mMap.load();
    }

    /** Nothing is drawn, so there is no drawing to resume. */
    public void onResume() {
    }

    /** Nothing is drawn, so there is no drawing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        mMap.saveCamera(outState);
    }
}

// Stand-in for the AMap SDK's AMap (the map SDK is not servable here): keeps one MapView's camera, markers and listeners.
package com.amap.api.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera moves take effect at once. The listeners hear of them later on the main looper, as after
 * an animation, and only once the map has loaded (MapView.onCreate). Each camera update the app
 * makes is reported on its own, moved or not; other moves (zoom limits, a restored camera) made
 * before the listeners run are reported together, and only when the camera moved.
 */
public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private static final String KEY_TARGET = "com.amap.api.maps.camera.target";
    private static final String KEY_ZOOM = "com.amap.api.maps.camera.zoom";
    /** Width in dp of the whole world at zoom 0 (one 256-dp tile). */
    private static final double TILE_SIZE = 256;

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();

    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    /** The camera the listener last heard of. */
    private CameraPosition mReportedCamera = mCamera;
    private float mMinZoom = 3f;
    private float mMaxZoom = 20f;
    /** Screen pixel where the target is drawn; -1 means the centre of the view. */
    private int mPointX = -1;
    private int mPointY = -1;

    private boolean mLoadStarted;
    private boolean mLoaded;
    private boolean mCameraReportPosted;

    private boolean mMyLocationEnabled;
    private MyLocationStyle mMyLocationStyle;
    private LocationSource mLocationSource;
    private boolean mLocationSourceActive;

    private OnMarkerClickListener mMarkerClickListener;
    private OnMapLoadedListener mMapLoadedListener;
    private OnCameraChangeListener mCameraChangeListener;

    private final Runnable mReportCamera = new Runnable() {
        @Override
        public void run() {
            mCameraReportPosted = false;
            reportCamera();
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** With a location source set, enabling activates it and disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateLocationSource();
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        mMaxZoom = zoom;
        moveCameraTo(mCamera);
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    public void setMinZoomLevel(float zoom) {
        mMinZoom = zoom;
        moveCameraTo(mCamera);
    }

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        if (mLocationSourceActive) {
            mLocationSourceActive = false;
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        updateLocationSource();
    }

    public void animateCamera(CameraUpdate update) {
        final CameraPosition camera = clamp(update.applyTo(mCamera));
        mCamera = camera;
        if (mLoaded) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    report(camera);
                }
            });
        }
    }

    public void setPointToCenter(int x, int y) {
        mPointX = x;
        mPointY = y;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    /** The markers inside the visible region, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        VisibleRegion region = computeVisibleRegion();
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : mMarkers) {
            LatLng p = marker.getPosition();
            if (p != null && p.latitude <= region.farLeft.latitude && p.latitude >= region.nearLeft.latitude
                    && p.longitude >= region.farLeft.longitude && p.longitude <= region.farRight.longitude) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /**
     * A tap on a marker of this map, as the renderer would report it: the click listener is told.
     * Returns what the listener returns, false without one or for a marker not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        return mMarkers.contains(marker) && mMarkerClickListener != null
                && mMarkerClickListener.onMarkerClick(marker);
    }

    void load() {
        if (mLoadStarted) {
            return;
        }
        mLoadStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mMapLoadedListener != null) {
                    mMapLoadedListener.onMapLoaded();
                }
                reportCamera();
            }
        });
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mCameraReportPosted = false;
        mLoaded = false;
        if (mLocationSourceActive) {
            mLocationSourceActive = false;
            mLocationSource.deactivate();
        }
        mMarkers.clear();
    }

    void saveCamera(Bundle outState) {
        outState.putParcelable(KEY_TARGET, mCamera.target);
        outState.putFloat(KEY_ZOOM, mCamera.zoom);
    }

    void restoreCamera(Bundle savedState) {
        if (savedState == null || !savedState.containsKey(KEY_TARGET)) {
            return;
        }
        savedState.setClassLoader(LatLng.class.getClassLoader());
        LatLng target = savedState.getParcelable(KEY_TARGET);
        if (target == null) {
            return;
        }
        moveCameraTo(new CameraPosition(target, savedState.getFloat(KEY_ZOOM, mCamera.zoom)));
    }

    /**
     * Web Mercator with 256-dp tiles: the view's corners are taken from where the target is drawn
     * (the view centre unless setPointToCenter moved it). Before layout the screen size stands in
     * for the view size.
     */
    VisibleRegion computeVisibleRegion() {
        DisplayMetrics metrics = mView.getResources().getDisplayMetrics();
        int width = mView.getWidth();
        int height = mView.getHeight();
        if (width <= 0 || height <= 0) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        int pointX = mPointX >= 0 ? mPointX : width / 2;
        int pointY = mPointY >= 0 ? mPointY : height / 2;
        double worldSize = TILE_SIZE * metrics.density * Math.pow(2, mCamera.zoom);
        double x = (mCamera.target.longitude + 180) / 360 * worldSize;
        double sinLat = Math.sin(Math.toRadians(mCamera.target.latitude));
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double left = x - pointX;
        double right = x + (width - pointX);
        double top = y - pointY;
        double bottom = y + (height - pointY);
        return new VisibleRegion(toLatLng(left, bottom, worldSize), toLatLng(left, top, worldSize),
                toLatLng(right, top, worldSize));
    }

    private static LatLng toLatLng(double x, double y, double worldSize) {
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    private CameraPosition clamp(CameraPosition camera) {
        return new CameraPosition(camera.target, Math.max(mMinZoom, Math.min(mMaxZoom, camera.zoom)));
    }

    private void moveCameraTo(CameraPosition camera) {
        mCamera = clamp(camera);
        if (mLoaded && !mCameraReportPosted) {
            mCameraReportPosted = true;
            mHandler.post(mReportCamera);
        }
    }

    private void reportCamera() {
        CameraPosition camera = mCamera;
        if (camera.zoom == mReportedCamera.zoom
                && camera.target.latitude == mReportedCamera.target.latitude
                && camera.target.longitude == mReportedCamera.target.longitude) {
            return;
        }
        report(camera);
    }

    private void report(CameraPosition camera) {
        mReportedCamera = camera;
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(camera);
            mCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    private void updateLocationSource() {
        boolean wanted = mMyLocationEnabled && mLocationSource != null;
        if (wanted && !mLocationSourceActive) {
            mLocationSourceActive = true;
            mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
            });
        } else if (!wanted && mLocationSourceActive) {
            mLocationSourceActive = false;
            mLocationSource.deactivate();
        }
    }
}

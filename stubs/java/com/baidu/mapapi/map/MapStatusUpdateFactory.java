// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not servable here): builds the status changes the app asks for.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}

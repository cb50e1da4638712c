// Stand-in for the Baidu map SDK's MyLocationData (the SDK is not servable here): the position the my-location layer shows.
package com.baidu.mapapi.map;

public class MyLocationData {

    final double mLatitude;
    final double mLongitude;

    private MyLocationData(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public static class Builder {

        private double mLatitude;
        private double mLongitude;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(mLatitude, mLongitude);
        }
    }
}

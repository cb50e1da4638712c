// Stand-in for the AMap location SDK's AMapLocation (a fix needs the device and AMap's servers): one fix, or why there is none.
package com.amap.api.location;

public class AMapLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mProvince;
    private final String mAddress;
    private final int mErrorCode;
    private final String mErrorInfo;

    AMapLocation(double latitude, double longitude, String city, String province, String address,
                 int errorCode, String errorInfo) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mProvince = province;
        mAddress = address;
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getAddress() {
        return mAddress;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}

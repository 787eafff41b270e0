// Stand-in for the AMap location SDK (com.amap.api.location.DPoint): a latitude and a longitude.
package com.amap.api.location;

public class DPoint {
    private final double mLatitude;
    private final double mLongitude;

    public DPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}

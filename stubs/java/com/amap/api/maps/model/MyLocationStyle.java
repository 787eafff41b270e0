// Stand-in for the AMap map SDK (com.amap.api.maps.model.MyLocationStyle): how the own-location dot
// and its accuracy circle are shown, and how often the location is asked for.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long mInterval = 1000;
    private int mStrokeColor = 0xFF3F7FFF;
    private int mRadiusFillColor = 0x303F7FFF;
    private int mMyLocationType;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getRadiusFillColor() {
        return mRadiusFillColor;
    }

    public int getMyLocationType() {
        return mMyLocationType;
    }
}

// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a fix (error code 0) or a
// failure with the SDK's error code (12 no location permission, 13 no location provider on).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int mErrorCode;
    private final String mErrorInfo;

    public AMapLocation(Location location) {
        super(location);
        mErrorCode = 0;
        mErrorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}

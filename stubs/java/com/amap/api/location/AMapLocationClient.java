// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): the fixes come from
// the device's LocationManager (GPS for device-sensor mode, network for battery-saving mode, GPS
// when it is on and else network for high accuracy), delivered on the main thread; a one-shot
// client stops after its first fix.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager mLocationManager;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private LocationListener mSystemListener;

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void startLocation() {
        stopLocation();
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        String provider;
        switch (mOption.mode) {
            case Device_Sensors:
                provider = gps ? LocationManager.GPS_PROVIDER : null;
                break;
            case Battery_Saving:
                provider = network ? LocationManager.NETWORK_PROVIDER : null;
                break;
            default:
                provider = gps ? LocationManager.GPS_PROVIDER : network ? LocationManager.NETWORK_PROVIDER : null;
        }
        if (provider == null) {
            deliver(new AMapLocation(13, "定位失败，请打开定位服务"));
            return;
        }
        final boolean once = mOption.onceLocation;
        mSystemListener = location -> {
            if (once) {
                stopLocation();
            }
            // The fix is passed on in the platform's own WGS-84 coordinates, unlike the AMap SDK,
            // which gives GCJ-02 coordinates for fixes inside mainland China.
            deliver(new AMapLocation(location));
        };
        try {
            mLocationManager.requestLocationUpdates(provider, mOption.interval, 0, mSystemListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            mSystemListener = null;
            deliver(new AMapLocation(12, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        if (mSystemListener != null) {
            mLocationManager.removeUpdates(mSystemListener);
            mSystemListener = null;
        }
    }

    private void deliver(AMapLocation location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}

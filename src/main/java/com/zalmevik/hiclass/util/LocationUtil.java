/*
 * Wraps one lazily created location client, set to high-accuracy single fixes, and adds a static
 * distance check. start replaces any earlier listener, unregistering it first, and then starts
 * locating. stop unregisters the current listener and stops the client. getCurrentLocation builds
 * on start: it forwards only a fix with error code 0 and then stops, while a null or failed fix
 * shows a toast and does not call stop.
 */
package com.zalmevik.hiclass.util;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.R;

public class LocationUtil {

    private static LocationUtil sInstance;
    private AMapLocationClient mClient;
    /**
     * The listener last passed to start, kept so the next start or stop can unregister it; stop
     * does not clear it.
     */
    private AMapLocationListener mListener = null;

    /**
     * The client is built from the application context rather than from a caller's context.
     */
    private LocationUtil() {
        mClient = new AMapLocationClient(HiClassApp.getInstance().getApplicationContext());

        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置单次定位
        option.setOnceLocation(true);
        mClient.setLocationOption(option);
    }

    public static LocationUtil getInstance() {
        if(null == sInstance) {
            sInstance = new LocationUtil();
        }

        return sInstance;
    }

    /**
     * Each coordinate pair goes to DPoint in the order given. A line distance exactly equal to
     * range still counts as in range.
     */
    public static boolean inRange(double beginLl,double beginLa,float range,double endLl,double endLa){
        DPoint beginPoint = new DPoint(beginLl, beginLa);
        DPoint endPoint = new DPoint(endLl, endLa);
        return CoordinateConverter.calculateLineDistance(beginPoint,endPoint) <= range;
    }

    public void getCurrentLocation(AMapLocationListener listener){
        start(location -> {
            // Error code 0 marks a successful fix, and only then is the listener called and
            // locating stopped.
            if(location != null && location.getErrorCode() == 0){
                if (listener != null){
                    listener.onLocationChanged(location);
                }
                stop();
            }else{
                // 提示获取经纬度失败
                ToastUtils.showShortToast(R.string.location_failed);
            }

        });
    }

    public void start(AMapLocationListener listener) {
        // Unregistering first keeps at most one listener from this class attached to the shared
        // client.
        if (mListener != null){
            //先取消上次监听
            mClient.unRegisterLocationListener(mListener);
        }
        mListener = listener;
        mClient.setLocationListener(mListener);
        mClient.startLocation();
    }

    public void stop() {
        if (mListener != null){
            //取消监听
            mClient.unRegisterLocationListener(mListener);
        }
        mClient.stopLocation();
    }
}

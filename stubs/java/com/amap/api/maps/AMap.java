// Stand-in for the AMap map SDK (com.amap.api.maps.AMap): keeps the map's circles, camera and
// own-location state for the MapView that draws them. The own location comes from an
// AMapLocationClient while the map is resumed.
package com.amap.api.maps;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private final MapView mMapView;
    private final UiSettings mUiSettings;
    final List<CircleOptions> circles = new ArrayList<>();
    // 与地图 SDK 一样, 默认显示北京
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    AMapLocation myLocation;
    private boolean mMyLocationEnabled;
    private AMapLocationClient mLocationClient;

    AMap(MapView mapView) {
        mMapView = mapView;
        mUiSettings = new UiSettings(mapView);
    }

    /**
     * Returns nothing here, unlike the AMap SDK, which returns a Circle object that can later be
     * changed or removed.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
        mMapView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        mMapView.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    void startLocation() {
        if (!mMyLocationEnabled || mLocationClient != null) {
            return;
        }
        mLocationClient = new AMapLocationClient(mMapView.getContext());
        mLocationClient.setLocationOption(new AMapLocationClientOption().setInterval(myLocationStyle.getInterval()));
        mLocationClient.setLocationListener(location -> {
            if (location.getErrorCode() == 0) {
                myLocation = location;
                mMapView.invalidate();
            }
        });
        mLocationClient.startLocation();
    }

    void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient = null;
        }
    }
}

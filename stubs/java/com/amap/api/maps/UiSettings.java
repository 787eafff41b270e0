// Stand-in for the AMap map SDK (com.amap.api.maps.UiSettings): the map's own-location button, scale
// bar and compass.
package com.amap.api.maps;

public final class UiSettings {
    private final MapView mMapView;

    UiSettings(MapView mapView) {
        mMapView = mapView;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMapView.setMyLocationButtonEnabled(enabled);
    }

    /** 指南针只在地图旋转后显示, 这里的地图不旋转 */
    public void setCompassEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mMapView.mScaleControlsEnabled = enabled;
        mMapView.invalidate();
    }
}

// Stand-in for the AMap map SDK (com.amap.api.maps.MapView): no map tiles here; it draws the map's
// circles and the own-location dot in Web Mercator around the camera on a plain background. The
// own-location button moves the camera onto the last own location; the scale bar shows a round
// length of at most 100dp.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final double EARTH_RADIUS = 6378137;
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Button mMyLocationButton;
    boolean mScaleControlsEnabled;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map_lat")) {
            mMap.camera = new CameraPosition(new LatLng(savedInstanceState.getDouble("map_lat"),
                    savedInstanceState.getDouble("map_lng")), savedInstanceState.getFloat("map_zoom"), 0, 0);
        }
    }

    public void onResume() {
        mMap.startLocation();
    }

    public void onPause() {
        mMap.stopLocation();
    }

    public void onDestroy() {
        mMap.stopLocation();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("map_lat", mMap.camera.target.latitude);
        outState.putDouble("map_lng", mMap.camera.target.longitude);
        outState.putFloat("map_zoom", mMap.camera.zoom);
    }

    void setMyLocationButtonEnabled(boolean enabled) {
        if (enabled && mMyLocationButton == null) {
            mMyLocationButton = new Button(getContext());
            mMyLocationButton.setText("定位");
            mMyLocationButton.setOnClickListener(v -> {
                if (mMap.myLocation != null) {
                    mMap.camera = new CameraPosition(new LatLng(mMap.myLocation.getLatitude(),
                            mMap.myLocation.getLongitude()), mMap.camera.zoom, 0, 0);
                    invalidate();
                }
            });
            addView(mMyLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        } else if (!enabled && mMyLocationButton != null) {
            removeView(mMyLocationButton);
            mMyLocationButton = null;
        }
    }

    // 地图像素尺寸: 256 * 2^zoom (dp)
    private double worldSize() {
        return 256 * Math.pow(2, mMap.camera.zoom) * getResources().getDisplayMetrics().density;
    }

    private float screenX(double longitude) {
        return (float) (getWidth() / 2.0 + (longitude - mMap.camera.target.longitude) / 360 * worldSize());
    }

    private float screenY(double latitude) {
        return (float) (getHeight() / 2.0 + (mercatorY(latitude) - mercatorY(mMap.camera.target.latitude)) * worldSize());
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float metersToPixels(double meters, double latitude) {
        return (float) (meters / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude)) / worldSize()));
    }

    /**
     * Only the camera's target and zoom are used when drawing; its tilt and bearing are ignored,
     * where the SDK map tilts and rotates to them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (CircleOptions circle : mMap.circles) {
            drawCircle(canvas, circle.getCenter(), circle.getRadius(), circle.getFillColor(), circle.getStrokeColor(), circle.getStrokeWidth());
        }
        if (mMap.myLocation != null) {
            LatLng at = new LatLng(mMap.myLocation.getLatitude(), mMap.myLocation.getLongitude());
            drawCircle(canvas, at, mMap.myLocation.getAccuracy(), mMap.myLocationStyle.getRadiusFillColor(),
                    mMap.myLocationStyle.getStrokeColor(), 1);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFF3F7FFF);
            canvas.drawCircle(screenX(at.longitude), screenY(at.latitude), 8 * getResources().getDisplayMetrics().density, mPaint);
        }
        if (mScaleControlsEnabled) {
            float density = getResources().getDisplayMetrics().density;
            double perPixel = 1 / metersToPixels(1, mMap.camera.target.latitude);
            double meters = 1;
            while (meters * 10 / perPixel <= 100 * density) {
                meters *= 10;
            }
            meters = meters * 5 / perPixel <= 100 * density ? meters * 5 : meters * 2 / perPixel <= 100 * density ? meters * 2 : meters;
            float length = (float) (meters / perPixel);
            float y = getHeight() - 16 * density;
            mPaint.setColor(0xFF333333);
            mPaint.setStrokeWidth(2 * density);
            canvas.drawLine(16 * density, y, 16 * density + length, y, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(12 * density);
            canvas.drawText(meters >= 1000 ? (int) (meters / 1000) + "公里" : (int) meters + "米", 16 * density, y - 4 * density, mPaint);
        }
    }

    private void drawCircle(Canvas canvas, LatLng center, double radius, int fillColor, int strokeColor, float strokeWidth) {
        float x = screenX(center.longitude);
        float y = screenY(center.latitude);
        float r = metersToPixels(radius, center.latitude);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fillColor);
        canvas.drawCircle(x, y, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(strokeColor);
        canvas.drawCircle(x, y, r, mPaint);
    }
}

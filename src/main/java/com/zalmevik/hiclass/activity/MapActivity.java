/*
 * Shows a map with an optional shaded circle for a duty area and, once location permission is
 * available, the user's own position with locating controls. Callers launch it through start(),
 * which stores the centre and radius both in static fields and in the Intent. onCreate reads them
 * back, draws the circle, zooms to it, then asks for coarse location if it is not yet granted. The
 * permission callback and the direct branch both end in initLocation. The MapView receives each
 * lifecycle call the activity overrides, forwarded by the methods at the end.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

public class MapActivity extends BaseCompatActivity {

    private MapView mMapView = null;
    private CommonTitleWhiteView mCtContent;
    private AMap mAMap;

    /**
     * These are static because start() passes the area through them. They outlive the activity.
     * The Intent carries the area too, and onCreate takes it back from there, so the circle is
     * drawn again after the process is recreated.
     */
    private static LatLng sLatLng;
    private static double sRadius;
    private static final String EXTRA_LATITUDE = "extra_latitude";
    private static final String EXTRA_LONGITUDE = "extra_longitude";
    private static final String EXTRA_RADIUS = "extra_radius";

    /**
     * Each call overwrites the previous area. A radius of zero or less makes onCreate skip both
     * the circle and the camera move.
     */
    public static void start(Context context, double latitude, double longitude, double radius) {
        sLatLng = new LatLng(latitude, longitude);
        sRadius = radius;
        context.startActivity(new Intent(context, MapActivity.class).putExtra(EXTRA_LATITUDE, latitude)
                .putExtra(EXTRA_LONGITUDE, longitude).putExtra(EXTRA_RADIUS, radius));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The radius key alone decides whether the Intent is used. If it is present, a missing
        // latitude or longitude falls back to 0 rather than keeping the static value.
        if (getIntent().hasExtra(EXTRA_RADIUS)) {
            sLatLng = new LatLng(getIntent().getDoubleExtra(EXTRA_LATITUDE, 0), getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0));
            sRadius = getIntent().getDoubleExtra(EXTRA_RADIUS, 0);
        }
        setContentView(R.layout.activity_map);

        mCtContent = findViewById(R.id.ct_content);
        mCtContent.setTitle(getString(R.string.duty_range));

        mMapView = findViewById(R.id.map);
        // Forwards onCreate and the saved state to the map view before getMap is used, in line
        // with the other lifecycle calls forwarded below.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();

        // When no centre is known or the radius is not positive, nothing is drawn and the camera
        // stays where the map starts.
        if (sLatLng != null && sRadius > 0) {
            mAMap.addCircle(new CircleOptions()
                    .center(sLatLng)
                    .radius(sRadius)
                    .fillColor(getResources().getColor(R.color.colorPrimaryDark30))
                    .strokeColor(getResources().getColor(R.color.color_00BED7))
                    .strokeWidth(2));

            // Wider areas get a wider view. A radius of 1500 gives zoom 12 and 800 gives the
            // closer zoom 15; exactly 1000 already falls into the wide case.
            int zoom = sRadius >= 1000 ? 12 : 15;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(sLatLng, zoom, 0, 0)
            );
            mAMap.moveCamera(cameraUpdate);
        }

        // Runtime permission checks exist only from API 23. Older systems grant the permission at
        // install time, so location starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value onRequestPermissionsResult checks, so the two must
                // change together.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        1
                );
            } else {
                initLocation();
            }
        } else {
            initLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // treated like a refusal and only shows a toast. The circle and map stay usable
            // without location.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                Toast.makeText(this, R.string.location_permission_rejected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reached only once the permission is granted or not needed. The style is set before the
     * location layer is switched on.
     */
    private void initLocation() {
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationType(5);
        // 设置定位蓝点的Style
        mAMap.setMyLocationStyle(myLocationStyle);

        mAMap.setMyLocationEnabled(true);

        // Adds the button that recentres on the user, a compass and a scale bar.
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
    }

    /**
     * Each of these overrides calls super first and then forwards the same call to the map view,
     * so the map pauses, resumes, saves state and is released together with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

}

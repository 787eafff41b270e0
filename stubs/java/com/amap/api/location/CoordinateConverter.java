// Stand-in for the AMap location SDK (com.amap.api.location.CoordinateConverter).
package com.amap.api.location;

import android.location.Location;

public class CoordinateConverter {
    /** 两点间的距离, 单位米 */
    public static float calculateLineDistance(DPoint start, DPoint end) {
        float[] results = new float[1];
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), results);
        return results[0];
    }
}

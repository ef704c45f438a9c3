/*
 * Extends the health-info list screen into a nearby-places list. init picks the page kind from the
 * NearbyFlag extra, reads the phone's last known position (asking for fine location first if
 * needed) and calls showList with the kind's title and category number. summaryOf appends a
 * distance whenever myLocation is set, and open hands the phone position and the tapped place to
 * the navigation-map chooser. myLocation starts null and is filled either in init or after the
 * permission is granted; any summary built while it is null carries no distance.
 */
package com.fenretro.inteligentthemometer.ui.discovery.nearby;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.fenretro.inteligentthemometer.ui.discovery.healthinfo.HealthInfoActivity;
import com.fenretro.inteligentthemometer.util.JumpThirdAppUtil;

import fenrolix.com.taxilibrary.bean.MyLocation;

/**
 * 附近医院 / 便利店（extra "NearbyFlag" = NearbyEnum 的值）：地点列表（地点带坐标 lat/lon），
 * 摘要后是手机最后已知位置到该地点的距离，点击用手机位置和该地点打开导航地图
 */
public class NearbyActivity extends HealthInfoActivity {

    private static final int REQUEST_LOCATION = 30001;
    /** 手机最后已知的位置，没有（或没有定位权限）时为 null */
    private Location myLocation;

    @Override
    protected void init() {
        // A missing extra defaults to HOSP (21). An unknown value such as 99 makes the int
        // overload return null, so the screen closes before showList is ever called.
        NearbyEnum nearby = NearbyEnum.valueOf(getIntent().getIntExtra("NearbyFlag", NearbyEnum.HOSP.getValue()));
        if (nearby == null) {
            finish();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The position is read here only when the permission is already granted. Otherwise the
            // list is still shown at once without distances, and myLocation is filled later in
            // onRequestPermissionsResult.
            myLocation = lastKnownLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        // Called after myLocation is assigned, so summaries produced from here on can already
        // include a distance.
        showList(nearby.getName(), nearby.getValue());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides. A denial or an empty
        // result array leaves myLocation null.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            myLocation = lastKnownLocation();
            // Rebinds the rows so their summaries can be rebuilt with the position just read.
            adapter.notifyDataSetChanged();
        }
    }

    /** GPS 最后的位置，没有时用网络定位的 */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first and the network provider is the fallback. If neither has a cached fix
        // the result is null, which summaryOf and open both treat as no position.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    protected String summaryOf(JSONObject place) {
        if (myLocation == null) {
            return super.summaryOf(place);
        }
        // distanceBetween writes the distance in meters into results[0], so a one-element array is
        // enough.
        float[] meters = new float[1];
        Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
                place.getDoubleValue("lat"), place.getDoubleValue("lon"), meters);
        // Below 1000 m the distance is shown in whole meters, e.g. 734.6 → "735 米". Otherwise it
        // is rounded to hundreds of meters and shown with one decimal, e.g. 2345 → round(23.45) =
        // 23 → "2.3 公里". 999.7 stays in the first branch and prints "1000 米".
        return super.summaryOf(place) + " · 距您 "
                + (meters[0] < 1000 ? Math.round(meters[0]) + " 米" : Math.round(meters[0] / 100) / 10.0 + " 公里");
    }

    @Override
    protected void open(JSONObject place) {
        // With no known position, the start point passed on is null rather than a made-up
        // location.
        MyLocation from = myLocation == null ? null : new MyLocation(myLocation.getLatitude(), myLocation.getLongitude(), "我的位置");
        JumpThirdAppUtil.checkNavMapdialog(mContext, from,
                new MyLocation(place.getDoubleValue("lat"), place.getDoubleValue("lon"), place.getString("title")));
    }
}

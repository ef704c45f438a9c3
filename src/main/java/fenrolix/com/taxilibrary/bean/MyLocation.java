/*
 * Mutable point whose two conversion methods rewrite lat and lon in place. Calling one twice
 * therefore shifts the point twice. The object does not record which coordinate system its values
 * are in, so the caller must track it.
 */
package fenrolix.com.taxilibrary.bean;

/**
 * 一个位置点（默认百度 BD-09 坐标）。gcjLocation()/baiduLocation() 在原对象上做坐标系转换：
 * BD-09 → GCJ-02（高德）及反向。
 */
public class MyLocation {

    /**
     * Degrees scaled by 3000, used inside the small sine and cosine correction terms.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private double lat;
    private double lon;
    /** 地点名称 */
    private String build;

    public MyLocation() {
    }

    public MyLocation(double lat, double lon, String build) {
        this.lat = lat;
        this.lon = lon;
        this.build = build;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    /** 百度坐标转为国测局坐标（高德） */
    public void gcjLocation() {
        // Removes the fixed offset first, then the radial and angular corrections. baiduLocation
        // runs the same steps in reverse with the signs flipped, so a round trip lands close to,
        // but not exactly on, the start.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        lon = z * Math.cos(theta);
        lat = z * Math.sin(theta);
    }

    /** 国测局坐标（高德）转为百度坐标 */
    public void baiduLocation() {
        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        lon = z * Math.cos(theta) + 0.0065;
        lat = z * Math.sin(theta) + 0.006;
    }
}

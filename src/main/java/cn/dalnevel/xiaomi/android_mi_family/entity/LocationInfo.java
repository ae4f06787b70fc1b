/*
 * Holds coordinates plus optional city and address text, and picks one of the two texts as a
 * display description.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

/**
 * 定位结果
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public String city;
    public String address;

    public LocationInfo(double latitude, double longitude) {
        // Fills city and address with empty strings, so getLocationDesc returns an empty string
        // rather than null for coordinate-only results.
        this(latitude, longitude, "", "");
    }

    public LocationInfo(double latitude, double longitude, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    /**
     * 位置描述：详细地址，没有时用城市
     */
    public String getLocationDesc() {
        // Example: an address of "" and a city of "X" give "X". Any non-empty address wins over
        // the city.
        return address == null || address.length() == 0 ? city : address;
    }
}

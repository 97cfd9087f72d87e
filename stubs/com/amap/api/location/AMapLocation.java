/*
 * Stand-in for the result of AMap's location SDK (com.amap.api.location): an Android Location
 * with the address that Android's Geocoder gives, or an error. Error code 0 is a fix; the codes
 * of AMapLocationClient tell why there is none. Text fields are "" when unknown.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String address = "";

    /** A fix; location type 1 from satellites, 2 from the network. */
    AMapLocation(Location fix) {
        super(fix);
        locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 2;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("none");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** Android's geocoder gives no city code, so that stays "". */
    void setAddress(Address found) {
        province = text(found.getAdminArea());
        city = text(found.getLocality());
        district = text(found.getSubLocality());
        street = text(found.getThoroughfare());
        streetNum = text(found.getSubThoroughfare());
        address = found.getMaxAddressLineIndex() >= 0 ? text(found.getAddressLine(0)) : "";
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }
}

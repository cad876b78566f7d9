// Stand-in for the AMap location SDK (com.amap.api:location, not served by any registry): a fix
// from the platform (coordinates, accuracy, provider, speed and bearing of android.location.Location)
// with the address the platform Geocoder found, or an error code (0 = success) and its text.
package com.amap.api.location;

import android.location.Location;

/**
 * Carries one result to the listener: a copy of a platform fix, or an empty fix that holds only an
 * error code and text. AMapLocationClient sets the package-private address fields directly after
 * geocoding.
 */
public class AMapLocation extends Location {

    /** No location permission. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No location provider is switched on. */
    static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    int errorCode;
    String errorInfo = "success";
    String locationDetail = "";
    String country;
    String province;
    String city;
    String cityCode;
    String district;
    String adCode;
    String address;
    String poiName;

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    /** 1 for a GPS fix, 5 for a network one. */
    public int getLocationType() {
        return "gps".equals(getProvider()) ? 1 : 5;
    }

    public int getSatellites() {
        return getExtras() == null ? 0 : getExtras().getInt("satellites");
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** The platform geocoder gives no city code: always null. */
    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    /** The platform geocoder gives no area code: always null. */
    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}

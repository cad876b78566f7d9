// Stand-in for the AMap location SDK (com.amap.api:location, not served by any registry): the
// settings of a location client.
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * Only Hight_Accuracy exists here; the AMap SDK's enum also has Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode {
        /** GPS and network positioning both. */
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation = false;
    boolean needAddress = true;
    long interval = 2000;
    boolean gpsFirst = false;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    /** Stop after the first fix. */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /** Look up the address of each fix. */
    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Ask GPS before the network provider. */
    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }
}

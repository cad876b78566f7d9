// Stand-in for the AMap location SDK (com.amap.api:location, not served by any registry): reads
// fixes from the platform LocationManager (the enabled GPS and network providers; the last known
// fix first), adds the address from the platform Geocoder when asked, and reports each one, or an
// error, to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * startLocation registers one platform listener per enabled provider, in the order gpsFirst picks,
 * then replays the first non-null last-known fix. Every fix goes through onFix, which ignores it
 * once stopped, stops after one fix when onceLocation is set, and geocodes on a new thread when an
 * address is wanted. deliver then posts the result to the main thread and skips a null listener.
 * onDestroy also clears the listener, so results already posted are dropped.
 */
public class AMapLocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        stopLocation();
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        for (String p : mOption.gpsFirst
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (lm.getAllProviders().contains(p) && lm.isProviderEnabled(p)) {
                providers.add(p);
            }
        }
        if (providers.isEmpty()) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位服务没有开启"));
            return;
        }
        try {
            mStarted = true;
            for (String p : providers) {
                lm.requestLocationUpdates(p, mOption.interval, 0, mLocationListener, Looper.getMainLooper());
            }
            for (String p : providers) {
                Location last = lm.getLastKnownLocation(p);
                if (last != null) {
                    onFix(last);
                    break;
                }
            }
        } catch (SecurityException e) {
            stopLocation();
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        if (mStarted) {
            mStarted = false;
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void onFix(Location location) {
        if (!mStarted) {
            return;
        }
        if (mOption.onceLocation) {
            stopLocation();
        }
        final AMapLocation result = new AMapLocation(location);
        if (!mOption.needAddress || !Geocoder.isPresent()) {
            deliver(result);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(mContext)
                            .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        result.country = a.getCountryName();
                        result.province = a.getAdminArea();
                        result.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                        result.district = a.getSubLocality();
                        result.address = a.getAddressLine(0);
                        result.poiName = a.getFeatureName();
                    }
                } catch (Exception e) {
                    result.locationDetail = "地址获取失败: " + e.getMessage();
                }
                deliver(result);
            }
        }).start();
    }

    private void deliver(final AMapLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }
}

/*
 * Stand-in for AMap's location client (com.amap.api.location), which no registry serves as code
 * that runs here: it asks Android's LocationManager (satellites and network) for the fix and
 * Android's Geocoder for province, city and address, and tells the listener on the main thread.
 * Error code 0 is a fix; 1 no location permission, 2 no location provider on, 3 no fix in time.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final long FIX_TIMEOUT = 30000;
    private static final long INTERVAL = 2000;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(fix);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** May be called from any thread; the work and the callbacks run on the main thread. */
    public void startLocation() {
        handler.post(new Runnable() {
            public void run() {
                begin();
            }
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void begin() {
        stopLocation();
        started = true;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // A missing location permission gives error code 1 in this stub, unlike AMap's client,
            // which reports it as 12 (AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) and
            // uses 1 for an invalid parameter, so a listener that checks for 12 never sees this
            // case here.
            fail(1, "缺少定位权限");
            return;
        }
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) providers.add(provider);
        }
        if (providers.isEmpty()) {
            fail(2, "定位服务未开启");
            return;
        }
        if (option.locationCacheEnable && !option.onceLocationLatest) {
            Location last = null;
            for (String provider : providers) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
            if (last != null) {
                deliver(last);
                if (option.onceLocation) return;
            }
        }
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, INTERVAL, 0, updates, Looper.getMainLooper());
        }
        if (option.onceLocation) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    fail(3, "定位超时，未获得位置");
                }
            }, FIX_TIMEOUT);
        }
    }

    private void deliver(Location fix) {
        if (!started) return;
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) location.setAddress(found.get(0));
            } catch (IOException e) {
                // the fix stands without its address
            }
        }
        tell(location);
    }

    private void fail(int errorCode, String errorInfo) {
        tell(new AMapLocation(errorCode, errorInfo));
    }

    private void tell(AMapLocation location) {
        if (option.onceLocation) stopLocation();
        if (listener != null) listener.onLocationChanged(location);
    }
}

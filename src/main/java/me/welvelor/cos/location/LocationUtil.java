/*
 * Reports a position to a LocationInfo callback as a latitude and longitude, or reports an error
 * code. It first scans the cached fix of every enabled provider and keeps the newest one. Only
 * when there is none does it ask the best enabled provider for one fresh update, delivered on the
 * main looper. A missing permission shows up as a SecurityException and is turned into fail.
 */
package me.welvelor.cos.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds where the device is: the newest last known fix, else one update from an enabled provider.
 */
public class LocationUtil {

    /**
     * Error codes handed to fail: 1 when no provider is enabled, 2 when the permission check
     * throws.
     */
    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_NOT_PERMITTED = 2;

    private final LocationManager mLocationManager;

    public LocationUtil(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void getLocation(final LocationInfo locationInfo) {
        try {
            Location best = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Compares fix times, so with a network fix at time 200 and a GPS fix at 150 the
                // network one wins, however precise each is.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                locationInfo.success(best.getLatitude(), best.getLongitude());
                return;
            }
            // An empty Criteria sets no requirement, so any enabled provider may be chosen.
            String provider = mLocationManager.getBestProvider(new android.location.Criteria(), true);
            if (provider == null) {
                locationInfo.fail(ERROR_NO_PROVIDER, "no location provider is enabled");
                return;
            }
            mLocationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override public void onLocationChanged(Location location) {
                    // Runs on the main thread, after getLocation has already returned.
                    locationInfo.success(location.getLatitude(), location.getLongitude());
                }

                @Override public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override public void onProviderEnabled(String provider) {
                }

                @Override public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            locationInfo.fail(ERROR_NOT_PERMITTED, e.getMessage());
        }
    }

    public interface LocationInfo {

        void success(double latitude, double longitude);

        void fail(int errorCode, String errorMessage);
    }
}

package com.peldavo.gids.baselibs.utils;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known location (best of all providers) and its address. Needs a location
 * permission; without it, or without any fix, the answer is null.
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";

    public static Location getLocation(Context context) {
        return getLastLocation(context);
    }

    /** The most accurate of the newest last-known fixes of the enabled providers. */
    public static Location getLastLocation(Context context) {
        if (context == null) {
            return null;
        }
        if (!BaseMPermission.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !BaseMPermission.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                if (best == null || location.getTime() > best.getTime() + 2 * 60 * 1000
                        || (location.getAccuracy() < best.getAccuracy() && location.getTime() >= best.getTime() - 2 * 60 * 1000)) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LogUtils.e(TAG, "no location permission: " + e);
            return null;
        }
        return best;
    }

    /** The first address the geocoder gives for the location, or null. */
    public static Address getAddress(Context context, Location location) {
        if (context == null || location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            LogUtils.e(TAG, "geocoder failed: " + e);
            return null;
        }
    }
}

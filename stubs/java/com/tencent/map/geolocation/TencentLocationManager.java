/*
 * Reads fixes only from the location each device provider has cached and never asks a provider for
 * a new one, so when no provider has a cached fix the listener keeps getting ERROR_NO_FIX on every
 * tick; the Tencent location SDK instead works out the position itself. Each listener has one
 * repeating task posted on the main looper and kept in a map, and a task stops once it is no
 * longer the one mapped to its listener. The address lookup runs on that same main thread.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK's manager (the location SDK is not served here). Each
 * fix is the newest last-known location among the device's own location providers, with the
 * address the device's Geocoder gives for it when the request asks for one. Fixes go to the
 * listener on the main thread, the first at once and then one per request interval, until
 * removeUpdates.
 */
public class TencentLocationManager {

    /** The device has no location service. */
    public static final int ERROR_NO_SERVICE = 1;

    private static TencentLocationManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** Returns 0 when updates start, ERROR_NO_SERVICE when the device has no location service. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return ERROR_NO_SERVICE;
        }
        removeUpdates(listener);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (updates.get(listener) != this) {
                    return;
                }
                deliver(lm, request, listener);
                if (updates.get(listener) == this) {
                    handler.postDelayed(this, Math.max(1000, request.getInterval()));
                }
            }
        };
        updates.put(listener, tick);
        handler.post(tick);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable tick = updates.remove(listener);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    private void deliver(LocationManager lm, TencentLocationRequest request, TencentLocationListener listener) {
        Location best = null;
        try {
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            listener.onLocationChanged(new Fix(null, null), TencentLocation.ERROR_NO_PERMISSION, e.getMessage());
            return;
        }
        if (best == null) {
            listener.onLocationChanged(new Fix(null, null), TencentLocation.ERROR_NO_FIX, "no fix yet");
            return;
        }
        Address address = null;
        if (request.getRequestLevel() > TencentLocationRequest.REQUEST_LEVEL_GEO && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (IOException | IllegalArgumentException ignored) {
                // The fix goes out without an address.
            }
        }
        listener.onLocationChanged(new Fix(best, address), TencentLocation.ERROR_OK, "OK");
    }

    /** One fix: the device location and, if found, its address. */
    private static class Fix implements TencentLocation {
        private final Location location;
        private final Address address;

        Fix(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        @Override
        public String getProvider() {
            return location == null ? "" : location.getProvider();
        }

        @Override
        public double getLatitude() {
            return location == null ? 0 : location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location == null ? 0 : location.getLongitude();
        }

        @Override
        public float getAccuracy() {
            return location == null ? 0 : location.getAccuracy();
        }

        @Override
        public String getNation() {
            return address == null ? "" : nonNull(address.getCountryName());
        }

        @Override
        public String getProvince() {
            return address == null ? "" : nonNull(address.getAdminArea());
        }

        @Override
        public String getCity() {
            return address == null ? "" : nonNull(address.getLocality());
        }

        @Override
        public String getDistrict() {
            return address == null ? "" : nonNull(address.getSubLocality());
        }

        @Override
        public String getTown() {
            return address == null ? "" : nonNull(address.getSubAdminArea());
        }

        @Override
        public String getStreet() {
            return address == null ? "" : nonNull(address.getThoroughfare());
        }

        private static String nonNull(String s) {
            return s == null ? "" : s;
        }
    }
}

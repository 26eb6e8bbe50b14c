/*
 * Turns a single location fix into an address and keeps both in one shared instance that the
 * getters read. startLocation returns early through the listener when permission or every provider
 * is missing; otherwise it passes either the last known fix or one fresh update to geocode.
 * geocode stores the fix immediately, so the coordinate getters work before any address exists,
 * and it posts the lookup result back through runOnUiThread.
 */
package net.dravator.handshoot.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * One location fix from the platform's LocationManager (the last known one, else one update),
 * turned into an address by the Geocoder off the main thread; the listener is called on the main
 * thread.
 */
public class SystemLocationManager {

    /**
     * Created by getInstance on first use; its fields are shared by every caller and keep the
     * latest fix and address.
     */
    public static SystemLocationManager instance;
    public Location location;
    /**
     * Replaced only by a non-null lookup result, so a failed lookup keeps the previous address.
     */
    public Address address;
    /**
     * Built from the application context on the first geocode call and reused after that.
     */
    public Geocoder geocoder;

    public static SystemLocationManager getInstance() {
        if (instance == null) {
            instance = new SystemLocationManager();
        }
        return instance;
    }

    public void startLocation(Activity activity, OnLocationListener listener) {
        // Fine or coarse permission is enough; only when both are missing is onNoPermission
        // called, and nothing else happens.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onNoPermission();
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Network is preferred over GPS when both are enabled; with neither enabled, the listener
        // gets onServiceClosed.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            listener.onServiceClosed();
            return;
        }
        // A cached fix from the chosen provider is geocoded at once, with no update request.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            geocode(activity, last, listener);
            return;
        }
        // One update is requested on the main looper; the other callbacks are empty, so disabling
        // the provider while waiting calls no listener method.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                geocode(activity, location, listener);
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
        }, Looper.getMainLooper());
    }

    private void geocode(Activity activity, Location fix, OnLocationListener listener) {
        location = fix;
        if (geocoder == null) {
            geocoder = new Geocoder(activity.getApplicationContext());
        }
        // Reverse geocoding blocks, so each call runs it on a new thread, asking for at most one
        // result.
        new Thread(() -> {
            Address found = null;
            try {
                List<Address> list = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                // A null or empty list and any exception all leave found null.
                if (list != null && !list.isEmpty()) {
                    found = list.get(0);
                }
            } catch (Exception ignored) {
                // no address for this fix
            }
            Address result = found;
            // The listener is called on the UI thread even when no address was found, and then
            // receives null.
            activity.runOnUiThread(() -> {
                if (result != null) {
                    address = result;
                }
                listener.onLocation(result);
            });
        }).start();
    }

    public Address getAddress() {
        return address;
    }

    public String getProvince() {
        return address == null ? "" : text(address.getAdminArea());
    }

    public String getCity() {
        return address == null ? "" : text(address.getLocality());
    }

    public String getDistrict() {
        return address == null ? "" : text(address.getSubLocality());
    }

    /** Street and number. */
    public String getDetailAddress() {
        // Street then number with no separator, each missing part giving an empty string: street
        // "Main St" and number "12" give "Main St12".
        return address == null ? null : text(address.getThoroughfare()) + text(address.getSubThoroughfare());
    }

    /** The geocoder's first address line, else province, city, district and street; null before a fix. */
    public String getFullAddress() {
        if (address == null) {
            return null;
        }
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        return line != null ? line : getProvince() + getCity() + getDistrict() + getDetailAddress();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public static void openAppDetailSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void openLocation(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * For each startLocation call, at most one of these is invoked.
     */
    public interface OnLocationListener {
        void onLocation(Address address);

        void onNoPermission();

        void onServiceClosed();
    }
}

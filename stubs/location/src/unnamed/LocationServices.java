// Stand-in (stubs/location) for Play services' LocationServices: the fused location API and the settings
// API, answered from the device's LocationManager (GPS, else network provider).
package unnamed;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocation FUSED_LOCATION_API = new FusedLocation();
    public static final SettingsApi SETTINGS_API = new SettingsApi();

    private LocationServices() {
    }

    @SuppressLint("MissingPermission")
    public static final class FusedLocation {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        /**
         * In this stub the last GPS fix, else the network one, comes straight from LocationManager
         * rather than from a fused estimate.
         */
        public Location getLastLocation(LocationApiClient client) {
            LocationManager manager = client.manager();
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        public void requestLocationUpdates(LocationApiClient client, LocationRequest request, LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener l = listener::onLocationChanged;
            listeners.put(listener, l);
            LocationManager manager = client.manager();
            // Only the request's interval is used. Its priority is ignored, and the provider is
            // GPS when enabled, else network, with no minimum distance.
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, l, Looper.getMainLooper());
        }

        public void removeLocationUpdates(LocationApiClient client, LocationListener listener) {
            android.location.LocationListener l = listeners.remove(listener);
            if (l != null)
                client.manager().removeUpdates(l);
        }
    }

    public static final class SettingsApi {
        /** 0 when GPS is on; otherwise 6 with the system location settings as the resolution. */
        public LocationSettingsResult checkLocationSettings(LocationApiClient client, LocationSettingsRequest request) {
            // Unlike Play services, only whether GPS is on is checked here. The request's contents
            // are ignored and the result is ready at once.
            if (client.manager().isProviderEnabled(LocationManager.GPS_PROVIDER))
                return new LocationSettingsResult(new Status(0));
            PendingIntent settings = PendingIntent.getActivity(client.context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return new LocationSettingsResult(new Status(6, "Location is off", settings));
        }
    }
}

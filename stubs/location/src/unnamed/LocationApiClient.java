// Stand-in (stubs/location) for Play services' GoogleApiClient as the capture form uses it: connecting
// needs only the device's LocationManager (Robolectric lets a run set its providers and readings),
// then tells the callbacks on the main thread.
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ErrorInfo result);
    }

    final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<ConnectionFailedListener> failedListeners;
    private boolean connected, connecting;

    LocationApiClient(Builder builder) {
        this.context = builder.context;
        this.callbacks = builder.callbacks;
        this.failedListeners = builder.failedListeners;
    }

    final LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Unlike Play services, connecting here reaches no service. It succeeds whenever the context
     * yields a LocationManager, and onConnectionSuspended is never called.
     */
    public final void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            connected = manager() != null;
            if (connected) {
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            } else {
                for (ConnectionFailedListener l : failedListeners) l.onConnectionFailed(new ErrorInfo("Location service is not available"));
            }
        });
    }

    public final void disconnect() {
        connected = false;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isConnecting() {
        return connecting;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<ConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public final Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public final Builder addOnConnectionFailedListener(ConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** The only API is LocationServices.API; nothing to set up for it. */
        public final Builder addApi(Object api) {
            return this;
        }

        public final LocationApiClient build() {
            return new LocationApiClient(this);
        }
    }
}

// Stand-in (stubs/location) for Play services' LocationSettingsResult: whether the device's location
// settings meet a request (status 0), or need the user to turn location on (6, with the settings screen).
package unnamed;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult extends PendingResult {
    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public final Status getStatus() {
        return status;
    }
}

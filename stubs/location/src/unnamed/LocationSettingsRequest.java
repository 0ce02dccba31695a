// Stand-in (stubs/location) for Play services' LocationSettingsRequest: the requests whose settings are checked.
package unnamed;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {
    public final List<LocationRequest> requests;
    public final boolean alwaysShow;

    LocationSettingsRequest(Builder builder) {
        this.requests = builder.requests;
        this.alwaysShow = builder.alwaysShow;
    }

    public static class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public final Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public final Builder setAlwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public final LocationSettingsRequest build() {
            return new LocationSettingsRequest(this);
        }
    }
}

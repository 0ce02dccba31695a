// Stand-in (stubs/location) for Play services' fused-location listener: receives each reading.
package unnamed;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

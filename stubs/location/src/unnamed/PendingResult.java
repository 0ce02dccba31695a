// Stand-in (stubs/location) for Play services' PendingResult: a result handed to its callback when set.
package unnamed;

public abstract class PendingResult {
    public final void setResultCallback(ResultCallback callback) {
        callback.onResult(this);
    }
}

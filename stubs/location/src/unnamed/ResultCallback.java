// Stand-in (stubs/location) for Play services' ResultCallback: receives a pending result once it is ready.
package unnamed;

public interface ResultCallback {
    void onResult(PendingResult result);
}

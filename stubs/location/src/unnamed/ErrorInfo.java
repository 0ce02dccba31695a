// Stand-in (stubs/location) for Play services' ConnectionResult: why the location client failed to connect.
package unnamed;

public class ErrorInfo {
    private final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    public final String getErrorMessage() {
        return message;
    }
}

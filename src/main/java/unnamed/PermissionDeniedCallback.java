// The answer to a permission rationale snackbar: its action calls onAction; screens implement
// whichever name they use, and each name hands on to the next until one is implemented.
package unnamed;

public interface PermissionDeniedCallback {

    default void onAction() { onAllowed(); }

    default void onAllowed() { onRetry(); }

    default void onRetry() { onAccept(); }

    default void onAccept() { }
}

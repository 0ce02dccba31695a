// The answer to a permission dialog. The dialog calls onPositive or onNegative; screens implement
// whichever pair of names they use, and each name hands on to the next until one is implemented.
package unnamed;

public interface PermissionCallback {

    default void onPositive() { onConfirm(); }

    default void onConfirm() { onGranted(); }

    default void onGranted() { onAccept(); }

    default void onAccept() { }

    default void onNegative() { onCancel(); }

    default void onCancel() { onDenied(); }

    default void onDenied() { onDeny(); }

    default void onDeny() { onDecline(); }

    default void onDecline() { }
}

/*
 * Base for components that register with their host on creation and then run the onInit hook at
 * most once, telling the host afterwards and setting the initialized flag. initialize always runs
 * the hook. initIfNeeded skips it when the subclass reports prior initialization, and in that case
 * leaves the flag false, so ensureInitialized still throws.
 */
package unnamed;

public abstract class InitializableComponent extends BaseComponent {
    public boolean initialized;

    public InitializableComponent(ComponentHost componentHost) {
        super(componentHost);
        host.onComponentCreated();
    }

    public abstract boolean isAlreadyInitialized();

    public void onInit() {
    }

    public final void ensureInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initIfNeeded() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!isAlreadyInitialized()) {
            onInit();
            host.onComponentInitialized();
            // The flag is set only after onInit and the host callback return, so if either throws,
            // the flag stays false and a later call can try again.
            initialized = true;
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInit();
        host.onComponentInitialized();
        initialized = true;
    }
}

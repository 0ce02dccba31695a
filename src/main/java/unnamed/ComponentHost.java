package unnamed;

/**
 * Hears about the components it hosts: once when each is made and once when each is initialized.
 */
public interface ComponentHost {
    void onComponentCreated();

    void onComponentInitialized();
}

package unnamed;

/**
 * Builds a MessageData. build hands out the instance and marks it built; a setter that follows must
 * call copyOnWrite first so the built message never changes.
 */
public abstract class GeneratedBuilder {
    protected MessageData instance;
    protected boolean isBuilt;

    public GeneratedBuilder(MessageData defaultInstance) {
        // The shared default instance is never written to.
        this.instance = defaultInstance.copy();
    }

    public final void copyOnWrite() {
        instance = instance.copy();
    }

    public final MessageData build() {
        isBuilt = true;
        return instance;
    }
}

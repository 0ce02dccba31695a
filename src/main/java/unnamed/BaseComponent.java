/*
 * Base for components that keep the ComponentHost given when they are constructed.
 */
package unnamed;

public abstract class BaseComponent {
    protected final ComponentHost host;

    public BaseComponent(ComponentHost host) {
        this.host = host;
    }
}

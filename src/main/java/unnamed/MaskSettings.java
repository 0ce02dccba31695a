/*
 * Immutable holder for a mask's combine mode, filter, transform and inversion flag, set once in
 * the constructor and read through getters.
 */
package unnamed;

public class MaskSettings {
    public final MaskMode maskMode;
    public final Filter filter;
    public final Transform transform;
    public final boolean inverted;

    /**
     * Four modes, including a none option; this class only stores the chosen mode and applies none
     * of them.
     */
    public enum MaskMode {
        MASK_MODE_ADD,
        MASK_MODE_SUBTRACT,
        MASK_MODE_INTERSECT,
        MASK_MODE_NONE
    }

    public MaskSettings(MaskMode maskMode, Filter filter, Transform transform, boolean inverted) {
        this.maskMode = maskMode;
        this.filter = filter;
        this.transform = transform;
        this.inverted = inverted;
    }

    public MaskMode getMaskMode() {
        return this.maskMode;
    }

    public Filter getFilter() {
        return this.filter;
    }

    public Transform getTransform() {
        return this.transform;
    }

    public boolean isInverted() {
        return this.inverted;
    }
}

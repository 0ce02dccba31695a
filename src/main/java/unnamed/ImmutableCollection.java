package unnamed;

import java.util.AbstractCollection;

/**
 * A collection that cannot be changed after it is made.
 */
public abstract class ImmutableCollection extends AbstractCollection {
    /**
     * Copies the elements into array from offset on and returns the offset past the last one.
     */
    public int copyToArray(Object[] array, int offset) {
        for (Object element : this) {
            array[offset++] = element;
        }
        return offset;
    }
}

/*
 * Keeps its own copy of the given elements in an unmodifiable list and exposes it read-only
 * through the iterators, size and ImmutableCollection's copyToArray.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ImmutableList extends ImmutableCollection {
    private final List elements;

    public ImmutableList(Object... elements) {
        // The array is cloned first, so later changes to the caller's array do not show here.
        this.elements = Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    public ListIterator listIterator(int index) {
        return elements.listIterator(index);
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public int size() {
        return elements.size();
    }
}

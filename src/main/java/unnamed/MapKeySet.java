/*
 * Read-only key view where membership and size come from an ImmutableMap while iteration and array
 * copying come from an ImmutableList. The two must hold the same keys. A key whose map value is
 * null reports as absent.
 */
package unnamed;

import java.util.Iterator;

public final class MapKeySet extends ImmutableCollection {
    public final transient ImmutableList list;
    public final transient ImmutableMap map;

    public MapKeySet(ImmutableMap map, ImmutableList list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final int copyToArray(Object[] array, int offset) {
        return this.list.copyToArray(array, offset);
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.get(obj) != null;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}

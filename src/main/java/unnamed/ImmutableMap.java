/*
 * Keeps an unmodifiable copy of a map in insertion order, readable only through get and size.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImmutableMap {
    private final Map map;

    public ImmutableMap(Map map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap(map));
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public int size() {
        return map.size();
    }
}

/*
 * Checks four small library pieces: a component's one-time initialization and how it reports to
 * its host, a message builder that copies on the first write after build, an array null check
 * limited to a given length, and a key set backed by a list and a map. Host only counts the
 * callbacks it gets, and Component lets each test fix whether it claims to be already initialized
 * and whether onInit throws. Each test builds its own objects, so no state carries between tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class LibraryInternalsTest {
    /**
     * Counts each host callback so tests can check how many times the component made it.
     */
    static class Host implements ComponentHost {
        int created;
        int initialized;

        @Override
        public void onComponentCreated() {
            created++;
        }

        @Override
        public void onComponentInitialized() {
            initialized++;
        }
    }

    static class Component extends InitializableComponent {
        final boolean alreadyInitialized;
        final boolean failOnInit;
        /**
         * Counts every onInit call, including one that throws.
         */
        int inits;

        Component(Host host, boolean alreadyInitialized, boolean failOnInit) {
            // The first test expects created to be 1 right after construction, so the base
            // constructor tells the host.
            super(host);
            this.alreadyInitialized = alreadyInitialized;
            this.failOnInit = failOnInit;
        }

        @Override
        public boolean isAlreadyInitialized() {
            return alreadyInitialized;
        }

        @Override
        public void onInit() {
            inits++;
            // Throwing after the count is raised lets a test show onInit ran while initialization
            // still failed.
            if (failOnInit) {
                throw new IllegalArgumentException("init failed");
            }
        }
    }

    @Test
    public void initializeRunsOnceAndTellsTheHost() {
        Host host = new Host();
        Component component = new Component(host, false, false);
        assertEquals(1, host.created);
        // Before initialize, ensureInitialized throws IllegalStateException.
        assertThrows(IllegalStateException.class, component::ensureInitialized);
        component.initialize();
        component.ensureInitialized();
        assertEquals(1, component.inits);
        assertEquals(1, host.initialized);
        // Once initialized, both initialize and initIfNeeded throw IllegalStateException, and
        // onInit stays at one call.
        assertThrows(IllegalStateException.class, component::initialize);
        assertThrows(IllegalStateException.class, component::initIfNeeded);
    }

    @Test
    public void failedInitLeavesComponentUninitialized() {
        Host host = new Host();
        Component component = new Component(host, false, true);
        // The exception from onInit comes out unchanged; the component stays uninitialized and the
        // host is not told.
        assertThrows(IllegalArgumentException.class, component::initialize);
        assertFalse(component.isInitialized());
        assertEquals(0, host.initialized);
    }

    @Test
    public void initIfNeededSkipsWhenAlreadyInitialized() {
        Host host = new Host();
        // Reporting itself as already initialized makes initIfNeeded skip onInit and the host
        // call, and isInitialized stays false.
        Component skipped = new Component(host, true, false);
        skipped.initIfNeeded();
        assertFalse(skipped.isInitialized());
        assertEquals(0, host.initialized);
        // Both components share one host, so its count reads 0 after the skipped one and 1 after
        // this one.
        Component component = new Component(host, false, false);
        component.initIfNeeded();
        assertTrue(component.isInitialized());
        assertEquals(1, component.inits);
        assertEquals(1, host.initialized);
    }

    @Test
    public void builderCopiesBuiltMessageOnFirstWriteOnly() {
        MessageBuilder builder = new MessageBuilder(new BuilderToken());
        // Building and then writing again on the same builder gives a new object while the first
        // keeps timestamp 5 and size 0.
        MessageData built = builder.setTimestamp(5).build();
        MessageData changed = builder.setTimestamp(9).setSize(3).build();
        assertNotSame(built, changed);
        assertEquals(5, built.timestamp);
        assertEquals(0, built.size);
        assertEquals(9, changed.timestamp);
        assertEquals(3, changed.size);
        // Neither build touches the shared default instance.
        assertEquals(0, MessageData.getDefaultInstance().timestamp);
    }

    @Test
    public void requireNonNullElementsChecksOnlyTheFirstLength() {
        Object[] array = {"a", "b", null};
        // With length 2 only "a" and "b" are checked, so the null at index 2 is ignored and the
        // same array comes back.
        assertSame(array, ArrayChecks.requireNonNullElements(array, 2));
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> ArrayChecks.requireNonNullElements(array, 3));
        // The message names the first null index, here 2.
        assertEquals("at index 2", e.getMessage());
    }

    @Test
    public void mapKeySetFollowsListAndMap() {
        Map<Object, Object> source = new LinkedHashMap<>();
        source.put("x", 1);
        source.put("y", 2);
        // Keys come from the list, in the order x, y; the map answers lookups.
        MapKeySet keys = new MapKeySet(new ImmutableMap(source), new ImmutableList("x", "y"));
        assertTrue(keys.contains("y"));
        assertFalse(keys.contains("z"));
        assertEquals(2, keys.size());
        // Iteration gives the same x, y order as the map's insertion order.
        assertEquals(new ArrayList<>(source.keySet()), new ArrayList<Object>(keys));
        Object[] array = new Object[3];
        // Copying from offset 1 writes x at 1 and y at 2 and returns 3, the offset plus the size
        // (1 + 2); index 0 stays null.
        assertEquals(3, keys.copyToArray(array, 1));
        assertArrayEquals(new Object[] {null, "x", "y"}, array);
    }
}

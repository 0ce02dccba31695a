/*
 * Hands out an Object on demand through its single method get.
 */
package unnamed;

public interface IntSupplier {
    Object get();
}

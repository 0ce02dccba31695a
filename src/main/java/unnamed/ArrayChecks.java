/*
 * Returns the array unchanged if its first length slots are non-null; otherwise throws
 * NullPointerException naming the first null index.
 */
package unnamed;

public abstract class ArrayChecks {
  public static Object[] requireNonNullElements(Object[] array, int length) {
    for (int i = 0; i < length; i++) {
      if (array[i] == null) {
        throw new NullPointerException(
            new StringBuilder(20)
                .append("at index ")
                .append(i)
                .toString());
      }
    }
    return array;
  }
}

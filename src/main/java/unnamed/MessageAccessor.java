package unnamed;

/**
 * Read access to a message; MessageBuilder implements it.
 */
public interface MessageAccessor {
}

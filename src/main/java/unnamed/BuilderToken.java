package unnamed;

/**
 * Passed to the generated builder constructor; carries nothing.
 */
public final class BuilderToken {
}

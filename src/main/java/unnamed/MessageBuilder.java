/*
 * Setters that change a MessageData held by the builder and return the builder for chaining. Each
 * setter first checks isBuilt: after a build it calls copyOnWrite once and clears the flag, so
 * later setters write straight into the same instance without copying again.
 */
package unnamed;

public final class MessageBuilder extends GeneratedBuilder implements MessageAccessor {
  public MessageBuilder(BuilderToken token) {
    super(MessageData.getDefaultInstance());
  }

  public final MessageBuilder setTimestamp( long value) {
    // copy the built message before changing it
    if (isBuilt) {
      copyOnWrite();
      // Clearing the flag here makes the next setter skip the copy and mutate the copy made just
      // above.
      isBuilt = false;
    }
    MessageData.setTimestamp((MessageData) instance, value);
    return this;
  }

  public final MessageBuilder setSize( int value) {
    if (isBuilt) {
      copyOnWrite();
      isBuilt = false;
    }
    MessageData.setSize((MessageData) instance, value);
    return this;
  }

}

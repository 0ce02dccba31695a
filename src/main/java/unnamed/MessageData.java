/*
 * Holds a message's timestamp and size, set through static setters, with one shared default
 * instance and copy() for an independent duplicate.
 */
package unnamed;

public final class MessageData {
    /**
     * Every getDefaultInstance caller gets this one object, so copy it before calling the setters.
     */
    private static final MessageData DEFAULT_INSTANCE = new MessageData();

    public long timestamp;
    public int size;

    public static MessageData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setTimestamp(MessageData message, long value) {
        message.timestamp = value;
    }

    public static void setSize(MessageData message, int value) {
        message.size = value;
    }

    public MessageData copy() {
        MessageData copy = new MessageData();
        copy.timestamp = timestamp;
        copy.size = size;
        return copy;
    }
}

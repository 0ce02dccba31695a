// The messages an award's receiver got: who sent each and its text.
package unnamed;

public class MessagesFragment extends MessageListFragment {
}

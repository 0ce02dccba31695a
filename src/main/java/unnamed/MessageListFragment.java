// The messages someone received: who sent each and its text.
package unnamed;

public class MessageListFragment extends CelebrationListFragment {
}

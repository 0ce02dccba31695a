// The wishes someone received: who wished them.
package unnamed;

public class WishListFragment extends CelebrationListFragment {

    @Override
    protected boolean showsValue() {
        return false;
    }
}

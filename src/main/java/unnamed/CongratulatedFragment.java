// The colleagues who congratulated an award's receiver.
package unnamed;

public class CongratulatedFragment extends WishListFragment {
}

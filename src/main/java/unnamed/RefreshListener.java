// A page the host keeps as its helper (MotherActivity.helper): the home grid or the profile.
package unnamed;

public interface RefreshListener {
}

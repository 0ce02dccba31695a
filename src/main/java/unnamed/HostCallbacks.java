// What a page's host offers its pages (MotherActivity); the pages only keep a reference to it.
package unnamed;

public interface HostCallbacks {
}

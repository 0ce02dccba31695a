// The task details of a to-do manager entry (TodoManager.setTaskInfo); the list makes an empty one
// per row (TodoManagerRecyclerActivity.createTaskInfo) and reads nothing from it.
package unnamed;

public class TaskInfo {
}

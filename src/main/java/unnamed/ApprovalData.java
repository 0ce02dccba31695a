// The approval context a form's attachment list is shown for (AttachmentAdapter, CaptureAdapter,
// the capture, grievance and to-do screens hold one); no caller reads a member of it.
package unnamed;

public class ApprovalData {
}

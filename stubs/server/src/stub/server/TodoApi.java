// Stand-in for the maker's backend: the to-do writes. An employee's reply to a custom to-do
// (customtodo/record, multipart with files) and the manager's decision (customtodo/approve). They
// change the posts in the store, so later reads of broadcast/posts/{module}/{employee} show the new
// state. IsApproved: 0 assigned, 1 submitted, 2 approved, 3 rejected. A reply also opens (or
// refreshes) the approver's customtodoapproval post, linked to its to-do by TodoBroadcastID.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;

import static stub.server.Store.str;

final class TodoApi {

    private final Store store;
    private final Media media;
    private int nextPost = 2601;
    private int nextFile = 1;

    TodoApi(Store store, Media media) {
        this.store = store;
        this.media = media;
        // A seeded approval's files, or a seeded to-do's, are its reply's attachments.
        for (JsonObject p : store.posts.values()) {
            boolean replied = str(p, "Type").equals("customtodo") && p.getAsJsonArray("FileInfo").size() > 0;
            if ((replied || str(p, "Type").equals("customtodoapproval")) && !p.has("Attachments")) {
                JsonArray attachments = new JsonArray();
                for (JsonElement f : p.getAsJsonArray("FileInfo")) {
                    JsonObject file = f.getAsJsonObject();
                    attachments.add(attachment(str(file, "Type"), str(file, "Name"), str(file, "RemoteURL"), str(file, "Size")));
                }
                p.addProperty("Attachments", attachments.toString());
            }
        }
    }

    void register(StubServer.Router r) {
        r.route("/api/customtodo/record", this::record);
        r.route("/api/customtodo/approve", this::approve);
    }

    private static JsonObject attachment(String type, String name, String url, String size) {
        JsonObject a = new JsonObject();
        a.addProperty("Type", type);
        a.addProperty("Name", name);
        a.addProperty("RemoteURL", url);
        a.addProperty("Size", size);
        return a;
    }

    private JsonObject post(String broadcastId) {
        JsonObject p = store.posts.get(broadcastId);
        if (p == null) {
            throw new Call.ApiError(404, "Unknown to-do " + broadcastId);
        }
        return p;
    }

    /** POST customtodo/record: EmployeeID, BroadcastID, ReporteeRemark, files File[i]. */
    Call.Reply record(Call c) {
        JsonObject employee = StubServer.employeeOf(store, c);
        JsonObject todo = post(c.require("BroadcastID"));
        if (!str(todo, "Type").equals("customtodo")) {
            throw new Call.ApiError(400, "Post " + str(todo, "BroadcastID") + " is not a custom to-do");
        }
        JsonArray attachments = new JsonArray();
        synchronized (store) {
            if (str(todo, "IsApproved").equals("2")) {
                throw new Call.ApiError(409, "This to-do has already been approved.");
            }
            for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
                String fileName = c.fileNames.get(f.getKey());
                String ext = Media.extension(fileName);
                String name = "uploads/todo-" + str(todo, "BroadcastID") + "-" + (nextFile++) + (ext.isEmpty() ? "" : "." + ext);
                media.put(name, f.getValue());
                attachments.add(attachment(Media.typeOf(fileName), fileName, store.fileUrl(name), String.valueOf(f.getValue().length)));
            }
            todo.addProperty("IsApproved", "1");
            todo.addProperty("ReporteeRemark", c.param("ReporteeRemark"));
            todo.addProperty("Attachments", attachments.toString());
            JsonObject approval = null;
            for (JsonObject p : store.posts.values()) {
                // The loop does not break, so if several posts link this to-do, the last one found
                // is used.
                if (str(p, "TodoBroadcastID").equals(str(todo, "BroadcastID"))) {
                    approval = p;
                }
            }
            if (approval == null) {
                approval = todo.deepCopy();
                String id = String.valueOf(nextPost++);
                approval.addProperty("BroadcastID", id);
                approval.addProperty("Type", "customtodoapproval");
                approval.addProperty("SubModuleID", str(todo, "ModuleID"));
                approval.addProperty("TodoBroadcastID", str(todo, "BroadcastID"));
                for (JsonObject m : store.modules.values()) {
                    if (str(m, "ModuleName").equals("CustomTodoApproval")) {
                        approval.addProperty("ModuleID", str(m, "ModuleID"));
                        approval.addProperty("ModuleName", "CustomTodoApproval");
                    }
                }
                JsonArray audience = new JsonArray();
                audience.add(str(todo, "ApproverID"));
                approval.add("Audience", audience);
                store.posts.put(id, approval);
            }
            long now = Instant.now().getEpochSecond();
            approval.addProperty("UnixTimestamp", String.valueOf(now));
            approval.addProperty("CustomTimezoneTimestamp", Store.dateTime(now));
            approval.addProperty("SentOn", Store.dateTime(now));
            approval.addProperty("IsApproved", "1");
            approval.addProperty("SubmittedBy", str(employee, "EmployeeName"));
            approval.addProperty("SubmittedByEmployeeID", str(employee, "EmployeeID"));
            approval.addProperty("ReporteeRemark", c.param("ReporteeRemark"));
            approval.addProperty("Attachments", attachments.toString());
        }
        return Call.Reply.ok("Your reply has been submitted.", store.postView(todo, str(employee, "EmployeeID")));
    }

    /** POST customtodo/approve: BroadcastID, IsApproved (2 approve, 3 reject), Remark (needed to reject). */
    Call.Reply approve(Call c) {
        JsonObject manager = StubServer.employeeOf(store, c);
        JsonObject post = post(c.require("BroadcastID"));
        String flag = c.require("IsApproved");
        if (!flag.equals("2") && !flag.equals("3")) {
            throw new Call.ApiError(400, "IsApproved must be 2 (approve) or 3 (reject)");
        }
        if (flag.equals("3") && c.param("Remark").isEmpty()) {
            throw new Call.ApiError(400, "Remark is required to reject");
        }
        synchronized (store) {
            for (JsonObject p : new JsonObject[] {post, store.posts.get(str(post, "TodoBroadcastID"))}) {
                if (p != null) {
                    p.addProperty("IsApproved", flag);
                    p.addProperty("ApproverRemark", c.param("Remark"));
                }
            }
        }
        return Call.Reply.ok(flag.equals("2") ? "The to-do has been approved." : "The to-do has been rejected.",
                store.postView(post, str(manager, "EmployeeID")));
    }
}

// Stand-in for the maker's backend: home modules, banners, notifications, posts of a module,
// a single post, statistics actions and their totals, comments, and deleted data. Request and
// reply keys are listed in stubs/server/REQUESTS.md.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.Store.str;

final class ContentApi {

    static final int PAGE_SIZE = 20;
    static final int COMMENT_PAGE_SIZE = 10;

    private final Store store;
    /** EntryIDs of the comments deleted on the console. */
    private final JsonArray deletedComments = new JsonArray();

    ContentApi(Store store) {
        this.store = store;
    }

    void register(StubServer.Router r) {
        r.route("/api/modules/{employee}", this::modules);
        r.route("/api/banners", this::banners);
        r.route("/api/notifications/{employee}", this::notifications);
        r.route("/api/notifications", this::notifications);
        r.route("/api/broadcast/posts/{module}/{employee}", this::posts);
        r.route("/api/broadcast/posts/{module}/{employee}/{offset}/{direction}", this::posts);
        r.route("/api/broadcast/post-comment", this::postComment);
        r.route("/api/broadcast/{module}/{broadcast}/{employee}", this::post);
        r.route("/api/broadcast/{module}/{broadcast}/{employee}/{offset}/{direction}", this::post);
        r.route("/api/statistics", c -> statistics(c, false));
        r.route("/api/statistics/bulk", c -> statistics(c, true));
        r.route("/api/statistics/bulk/fetch", this::statisticsFetch);
        r.route("/api/comments/bulk/fetch/cloned", this::commentsFetch);
        r.route("/api/comments/bulk/fetch", this::commentsFetch);
        r.route("/api/comments/update/list", this::commentsUpdate);
        r.route("/api/deleted-data/{employee}", this::deletedData);
        // the maker's console (no app call): an organiser cancels an event or calls it on again
        r.open("/console/events/{broadcast}/cancelled/{flag}", this::cancelEvent);
        // a moderator deletes a comment: the modules and deleted-data replies then list its EntryID
        r.open("/console/comments/{entry}/deleted", this::deleteComment);
        r.route("/api/attendance-module/{employee}", this::attendanceModule);
    }

    private static JsonObject icon(String id, String name, String url) {
        JsonObject icon = new JsonObject();
        icon.addProperty("IconID", id);
        icon.addProperty("IconName", name);
        icon.addProperty("IconRemoteURL", url);
        return icon;
    }

    private static void defaults(JsonObject o, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (!o.has(keyValues[i])) {
                o.addProperty(keyValues[i], keyValues[i + 1]);
            }
        }
    }

    /** GET /api/modules/{employee}: the home grid (data) and the app settings (meta). */
    Call.Reply modules(Call c) {
        JsonObject e = StubServer.employeeOf(store, c);
        String id = str(e, "EmployeeID");
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonObject m : store.modules.values()) {
                JsonObject v = m.deepCopy();
                String iconName = Store.lower(str(m, "ModuleName")) + ".png";
                v.add("IconID", icon(str(m, "ModuleID"), iconName, store.fileUrl("icons/" + iconName)));
                v.addProperty("TotalUnread", String.valueOf(store.unreadCount(str(m, "ModuleID"), id)));
                defaults(v, "GroupID", "0", "GroupType", "0", "TagTemplateType", "", "IsTagListEnabled", "false",
                        "IsFilterEnabled", "false", "IsHidden", "false");
                if (!v.has("BroadcastTags")) {
                    v.add("BroadcastTags", new JsonArray());
                }
                if (!v.has("Languages")) {
                    v.add("Languages", new JsonArray());
                }
                data.add(v);
            }
        }
        JsonArray groupings = new JsonArray();
        for (JsonElement g : store.seed.getAsJsonArray("groups")) {
            JsonObject v = g.getAsJsonObject().deepCopy();
            String iconName = str(v, "Icon");
            v.remove("Icon");
            v.add("IconID", icon("G-" + str(v, "GroupID"), iconName, store.fileUrl("icons/" + iconName)));
            defaults(v, "IsHidden", "false", "TagTemplateType", "", "IsTagListEnabled", "false", "IsFilterEnabled", "false");
            if (!v.has("BroadcastTags")) {
                v.add("BroadcastTags", new JsonArray());
            }
            groupings.add(v);
        }
        JsonObject dashboard = e.has("ManagerDashboard") ? e.getAsJsonObject("ManagerDashboard").deepCopy() : new JsonObject();
        defaults(dashboard, "ShowMonthPicker", "false", "IsCountryManager", "false");
        // who may open the team statistics (the app reads the flags from this stored meta)
        dashboard.add("IsManager", store.employeeView(e).get("IsManager"));
        for (String k : new String[]{"DataList", "Signal", "YearMonth"}) {
            if (!dashboard.has(k)) {
                dashboard.add(k, new JsonArray());
            }
        }
        JsonObject deleted = deletedLists();
        JsonObject selected = store.seed.getAsJsonObject("selectedTags").getAsJsonObject(id);
        Call.Reply reply = Call.Reply.ok("Modules fetched", data)
                .meta("StatisticsActions", store.seed.getAsJsonObject("statisticsActions"))
                .meta("IsMultipleReadAllowed", "false")
                .meta("IsUserActiveStatsReportAllowed", "true")
                .meta("ManagerDashboard", dashboard)
                .meta("DeletedBroadcasts", deleted.get("DeletedBroadcasts"))
                .meta("CancelledEvents", deleted.get("CancelledEvents"))
                .meta("DeletedCommentEntryIDs", deleted.get("DeletedCommentEntryIDs"))
                .meta("Post", store.seed.getAsJsonObject("postTags"))
                .meta("SelectedTags", selected == null ? new JsonObject() : selected)
                .meta("SelectedLanguageID", e.get("SelectedLanguageID"))
                .meta("TabTitles", store.seed.getAsJsonArray("tabTitles"))
                .meta("Groupings", groupings);
        return reply;
    }

    /** DeletedBroadcasts and DeletedCommentEntryIDs from the seed (and the console); CancelledEvents from the posts. */
    private JsonObject deletedLists() {
        JsonObject seeded = store.seed.getAsJsonObject("deleted");
        JsonObject o = new JsonObject();
        o.add("DeletedBroadcasts", seeded.getAsJsonArray("DeletedBroadcasts").deepCopy());
        JsonArray cancelled = new JsonArray();
        synchronized (store) {
            for (JsonObject p : store.posts.values()) {
                if (p.get("IsCancelled").getAsBoolean()) {
                    JsonObject ref = new JsonObject();
                    ref.addProperty("ModuleID", str(p, "ModuleID"));
                    ref.addProperty("BroadcastID", str(p, "BroadcastID"));
                    cancelled.add(ref);
                }
            }
        }
        o.add("CancelledEvents", cancelled);
        JsonArray comments = seeded.getAsJsonArray("DeletedCommentEntryIDs").deepCopy();
        synchronized (store) {
            comments.addAll(deletedComments);
        }
        o.add("DeletedCommentEntryIDs", comments);
        return o;
    }

    /** GET /api/deleted-data/{employee}. */
    Call.Reply deletedData(Call c) {
        StubServer.employeeOf(store, c);
        return Call.Reply.ok("Deleted data", deletedLists());
    }

    /** GET /api/attendance-module/{employee}: data = the link of that employee's attendance page. */
    Call.Reply attendanceModule(Call c) {
        JsonObject e = StubServer.employeeOf(store, c);
        return Call.Reply.ok("Attendance module", new com.google.gson.JsonPrimitive("https://attendance.example/attendance/" + e.get("EmployeeID").getAsString()));
    }

    /** GET /api/banners: data[] plus top-level AnimationFileUrl and IsAnimationEnable. */
    Call.Reply banners(Call c) {
        JsonArray data = new JsonArray();
        for (JsonElement b : store.seed.getAsJsonArray("banners")) {
            JsonObject v = b.getAsJsonObject().deepCopy();
            v.addProperty("ImageURL", store.fileUrl(str(v, "Image")));
            v.remove("Image");
            data.add(v);
        }
        return Call.Reply.ok("Banners fetched", data).top("AnimationFileUrl", "").top("IsAnimationEnable", "false");
    }

    /** GET /api/notifications/{employee}: newest first; IsRead follows the employee's Read action. */
    Call.Reply notifications(Call c) {
        JsonObject e = StubServer.employeeOf(store, c);
        String id = str(e, "EmployeeID");
        List<JsonObject> list = new ArrayList<>();
        synchronized (store) {
            for (JsonElement n : store.seed.getAsJsonArray("notifications")) {
                JsonObject seed = n.getAsJsonObject();
                JsonObject post = store.posts.get(str(seed, "BroadcastID"));
                if (!(str(seed, "EmployeeID").equals("*") || str(seed, "EmployeeID").equals(id))
                        || post == null || !store.visibleTo(post, id)) {
                    continue;
                }
                JsonObject module = store.modules.get(str(post, "ModuleID"));
                long ts = store.stamp(seed.get("AgeHours"));
                JsonObject v = new JsonObject();
                v.addProperty("EntryID", str(seed, "EntryID"));
                v.addProperty("EmployeeID", id);
                v.addProperty("Title", seed.has("Title") ? str(seed, "Title") : str(module, "ModuleClientName"));
                v.addProperty("Message", seed.has("Message") ? str(seed, "Message") : str(post, "Title"));
                v.addProperty("BroadcastID", str(post, "BroadcastID"));
                v.addProperty("IsRead", String.valueOf(store.has(str(post, "ModuleID"), str(post, "BroadcastID"), "Read", id)));
                v.addProperty("UnixTimestamp", String.valueOf(ts));
                v.addProperty("CustomTimezoneTimestamp", Store.dateTime(ts));
                JsonObject type = new JsonObject();
                type.addProperty("TypeName", str(post, "Type"));
                v.add("TypeID", type);
                JsonObject mod = new JsonObject();
                mod.addProperty("ModuleID", str(module, "ModuleID"));
                mod.addProperty("ModuleName", str(module, "ModuleName"));
                mod.addProperty("ModuleClientName", str(module, "ModuleClientName"));
                v.add("ModuleID", mod);
                v.addProperty("DisplayModuleName", str(module, "ModuleClientName"));
                v.addProperty("TagHierarchy", str(module, "ModuleClientName") + tagName(module, str(post, "TagID")));
                list.add(v);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "UnixTimestamp")), Long.parseLong(str(a, "UnixTimestamp"))));
        return Call.Reply.ok("Notifications fetched", Store.array(list));
    }

    private static String tagName(JsonObject module, String tagId) {
        if (module != null && module.has("BroadcastTags")) {
            for (JsonElement t : module.getAsJsonArray("BroadcastTags")) {
                if (str(t.getAsJsonObject(), "TagID").equals(tagId)) {
                    return " > " + str(t.getAsJsonObject(), "TagName");
                }
            }
        }
        return "";
    }

    private JsonObject module(Call c) {
        JsonObject m = store.modules.get(c.var("module"));
        if (m == null) {
            throw new Call.ApiError(404, "Unknown module: " + c.var("module"));
        }
        return m;
    }

    private Call.Reply withPostMeta(Call.Reply reply, JsonObject module) {
        JsonObject decline = new JsonObject();
        decline.add("Reasons", store.seed.getAsJsonArray("declineReasons"));
        JsonObject congratulate = new JsonObject();
        congratulate.add("Templates", store.seed.getAsJsonArray("congratulateTemplates"));
        JsonObject libraryTags = store.seed.getAsJsonObject("libraryTags");
        if (libraryTags.has(str(module, "ModuleID"))) {
            reply.meta("Tags", libraryTags.get(str(module, "ModuleID")).deepCopy());
        }
        return reply.meta("ModuleID", module.get("ModuleID")).meta("ModuleName", module.get("ModuleName"))
                .meta("Decline", decline).meta("Congratulate", congratulate);
    }

    /**
     * GET /api/broadcast/posts/{module}/{employee}[/{unixTimestamp}/newer|older]: a page of the
     * module's posts, newest first; newer = after the timestamp, older = before it; with ?TagID only
     * the posts of that tag (an archive leaf). With ?GroupID equal to the module segment (a group's
     * tag list), the group's feed of ?TagID.
     */
    Call.Reply posts(Call c) {
        String groupId = c.param("GroupID").equals(c.var("module")) ? c.var("module") : "";
        JsonObject module = groupId.isEmpty() ? module(c) : group(groupId);
        String id = str(StubServer.employeeOf(store, c), "EmployeeID");
        List<JsonObject> list = groupId.isEmpty() ? store.postsOf(str(module, "ModuleID"), id) : groupPosts(groupId, c.param("TagID"), id);
        if (groupId.isEmpty() && !c.param("TagID").isEmpty()) {
            list.removeIf(p -> !str(p, "TagID").equals(c.param("TagID")));
        }
        String direction = c.var("direction");
        if (!direction.isEmpty()) {
            if (!direction.equalsIgnoreCase("newer") && !direction.equalsIgnoreCase("older")) {
                throw new Call.ApiError(400, "The last segment must be newer or older");
            }
            long offset = Long.parseLong(c.var("offset"));
            boolean newer = direction.equalsIgnoreCase("newer");
            list.removeIf(p -> newer ? Long.parseLong(str(p, "UnixTimestamp")) <= offset
                    : Long.parseLong(str(p, "UnixTimestamp")) >= offset);
        }
        boolean more = list.size() > PAGE_SIZE;
        JsonArray data = new JsonArray();
        for (JsonObject p : list.subList(0, Math.min(PAGE_SIZE, list.size()))) {
            JsonObject v = store.postView(p, id);
            if (!groupId.isEmpty()) {
                v.addProperty("GroupID", groupId);
            }
            data.add(v);
        }
        return withPostMeta(Call.Reply.ok("Posts fetched", data), module)
                .meta("HasMore", String.valueOf(more));
    }

    /** A seed group as a module of the meta: its id and name. */
    private JsonObject group(String groupId) {
        for (JsonElement g : store.seed.getAsJsonArray("groups")) {
            if (str(g.getAsJsonObject(), "GroupID").equals(groupId)) {
                JsonObject m = new JsonObject();
                m.addProperty("ModuleID", groupId);
                m.addProperty("ModuleName", str(g.getAsJsonObject(), "GroupName"));
                return m;
            }
        }
        throw new Call.ApiError(404, "Unknown group: " + groupId);
    }

    /** A group's feed: the posts of its member modules carrying the tag (all when none), newest first. */
    private List<JsonObject> groupPosts(String groupId, String tagId, String employeeId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store) {
            for (JsonObject m : store.modules.values()) {
                if (str(m, "GroupID").equals(groupId)) {
                    for (JsonObject p : store.postsOf(str(m, "ModuleID"), employeeId)) {
                        if (tagId.isEmpty() || str(p, "TagID").equals(tagId)) {
                            list.add(p);
                        }
                    }
                }
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "UnixTimestamp")), Long.parseLong(str(a, "UnixTimestamp"))));
        return list;
    }

    /** POST /console/events/{broadcast}/cancelled/{true|false}: later reads show the event's state. */
    Call.Reply cancelEvent(Call c) {
        synchronized (store) {
            JsonObject p = store.posts.get(c.var("broadcast"));
            if (p == null) {
                throw new Call.ApiError(404, "Unknown event " + c.var("broadcast"));
            }
            p.addProperty("IsCancelled", Boolean.parseBoolean(c.var("flag")));
            return Call.Reply.ok("Event updated", p.get("IsCancelled"));
        }
    }

    /** POST /console/comments/{entry}/deleted: the comment leaves its post. */
    Call.Reply deleteComment(Call c) {
        synchronized (store) {
            if (!store.comments.removeIf(x -> str(x, "EntryID").equals(c.var("entry")))) {
                throw new Call.ApiError(404, "Unknown comment " + c.var("entry"));
            }
            deletedComments.add(c.var("entry"));
            return Call.Reply.ok("Comment deleted", new JsonObject());
        }
    }

    /** GET /api/broadcast/{module}/{broadcast}/{employee}: data is a one-post array. */
    Call.Reply post(Call c) {
        JsonObject module = module(c);
        String id = str(StubServer.employeeOf(store, c), "EmployeeID");
        JsonObject p = store.posts.get(c.var("broadcast"));
        if (p == null || !str(p, "ModuleID").equals(str(module, "ModuleID")) || !store.visibleTo(p, id)) {
            throw new Call.ApiError(404, "Unknown post " + c.var("broadcast") + " in module " + c.var("module"));
        }
        JsonArray data = new JsonArray();
        data.add(store.postView(p, id));
        return withPostMeta(Call.Reply.ok("Post fetched", data), module);
    }

    private JsonObject postOf(String moduleId, String broadcastId) {
        JsonObject p = store.posts.containsKey(broadcastId) ? store.posts.get(broadcastId) : store.forumTopic(broadcastId);
        if (p == null || (!moduleId.isEmpty() && !str(p, "ModuleID").equals(moduleId))) {
            throw new Call.ApiError(404, "Unknown post " + broadcastId + " in module " + moduleId);
        }
        return p;
    }

    /** A file action's key: a file of a post as the employee sees it (FileInfo), stored under module "File" and its FileID. */
    private JsonObject fileKey(String fileId, String employeeId) {
        for (JsonObject p : store.posts.values()) {
            for (JsonElement f : store.postView(p, employeeId).getAsJsonArray("FileInfo")) {
                if (str(f.getAsJsonObject(), "FileID").equals(fileId)) {
                    JsonObject key = new JsonObject();
                    key.addProperty("ModuleID", "File");
                    key.addProperty("BroadcastID", fileId);
                    key.addProperty("IsCancelled", false);
                    return key;
                }
            }
        }
        throw new Call.ApiError(404, "Unknown file " + fileId);
    }

    private static String field(JsonObject item, String key) {
        String v = str(item, key);
        if (v.isEmpty()) {
            throw new Call.ApiError(400, key + " is required");
        }
        return v;
    }

    /**
     * POST adds, DELETE takes back: /api/statistics takes one {ModuleID, BroadcastID, ActionID,
     * ActionValue, EmployeeID}, or for a file action {FileID, ActionID, ActionValue, EmployeeID};
     * /api/statistics/bulk an array of them (each may carry Timestamp).
     */
    Call.Reply statistics(Call c, boolean bulk) {
        boolean remove = c.method.equals("DELETE") || c.param("Remove").equalsIgnoreCase("true");
        JsonArray items = c.array();
        if (items.size() == 0) {
            throw new Call.ApiError(400, "ModuleID, BroadcastID and ActionID are required");
        }
        JsonArray data = new JsonArray();
        JsonArray rejected = new JsonArray();
        String message = "";
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            try {
                String employee = str(item, "EmployeeID");
                String id = str(store.findEmployee(employee.isEmpty() ? tokenOwner(c) : employee), "EmployeeID");
                if (id.isEmpty()) {
                    throw new Call.ApiError(employee.isEmpty() ? 400 : 404,
                            employee.isEmpty() ? "EmployeeID is required" : "Unknown employee: " + employee);
                }
                String file = str(item, "FileID");
                JsonObject post = file.isEmpty() ? postOf(field(item, "ModuleID"), field(item, "BroadcastID")) : fileKey(file, id);
                String action = store.actionId(field(item, "ActionID"));
                if (action == null) {
                    throw new Call.ApiError(400, "Unknown ActionID: " + str(item, "ActionID"));
                }
                message = record(post, action, id, str(item, "ActionValue"), remove);
                data.add(store.statistics(post, store.actionIds.values(), id));
            } catch (Call.ApiError e) {
                if (!bulk) {
                    throw e;
                }
                JsonObject r = new JsonObject();
                r.addProperty("Index", i);
                r.addProperty("message", e.getMessage());
                rejected.add(r);
            }
        }
        if (data.size() == 0) {
            throw new Call.ApiError(400, str(rejected.get(0).getAsJsonObject(), "message"));
        }
        Call.Reply reply = Call.Reply.ok(bulk ? data.size() + " actions recorded" : message, bulk ? data : data.get(0));
        return bulk ? reply.meta("Rejected", rejected) : reply;
    }

    private String tokenOwner(Call c) {
        String id = c.token().isEmpty() ? null : store.employeeForToken(c.token());
        return id == null ? "" : id;
    }

    /** Stores one action; a conference Accept needs a free seat. Returns the reply message. */
    private String record(JsonObject post, String actionId, String employeeId, String value, boolean remove) {
        String name = store.actionNames.get(actionId);
        String m = str(post, "ModuleID");
        String b = str(post, "BroadcastID");
        synchronized (store) {
            if (name.equals("Accept") && !remove) {
                if (post.get("IsCancelled").getAsBoolean()) {
                    throw new Call.ApiError(409, "This event has been cancelled.");
                }
                int seats = Store.seatsOf(post);
                if (seats >= 0 && !store.has(m, b, "Accept", employeeId)
                        && Integer.parseInt(store.total(post, "Accept", employeeId)) >= seats) {
                    throw new Call.ApiError(409, "Sorry, all seats are booked.");
                }
            }
            if (name.equals("Attended") && !remove && store.has(m, b, "Attended", employeeId)) {
                // the scanner screen reads this text as "attendance already marked"
                throw new Call.ApiError(400, "400 Bad Request");
            }
            store.record(m, b, actionId, employeeId, value, remove);
        }
        if (name.equals("Accept")) {
            return remove ? "Your seat has been released." : "You are registered. See you there!";
        }
        if (name.equals("Attended") && !remove) {
            return ""; // the scanner screen then shows its own "Attendance marked!"
        }
        return remove ? name + " removed" : name + " recorded";
    }

    /**
     * POST /api/statistics/bulk/fetch: [{EmployeeID, ShowEmployees, ModuleID, BroadcastID:[..],
     * ActionID:[..]}] -> data[{ModuleID, BroadcastID, Actions:[{ActionID, ActionName, Total}]}].
     */
    Call.Reply statisticsFetch(Call c) {
        JsonArray data = new JsonArray();
        for (JsonElement el : c.array()) {
            JsonObject item = el.getAsJsonObject();
            String employee = str(item, "EmployeeID").isEmpty() ? tokenOwner(c) : str(item, "EmployeeID");
            JsonObject e = store.findEmployee(employee);
            if (e == null) {
                throw new Call.ApiError(employee.isEmpty() ? 400 : 404,
                        employee.isEmpty() ? "EmployeeID is required" : "Unknown employee: " + employee);
            }
            List<String> actions = new ArrayList<>();
            for (JsonElement a : asArray(item.get("ActionID"))) {
                String id = store.actionId(a.getAsString());
                if (id != null) {
                    actions.add(id);
                }
            }
            for (JsonElement b : asArray(item.get("BroadcastID"))) {
                JsonObject post = store.posts.get(b.getAsString());
                if (post != null && (str(item, "ModuleID").isEmpty() || str(post, "ModuleID").equals(str(item, "ModuleID")))) {
                    data.add(store.statistics(post, actions.isEmpty() ? store.actionIds.values() : actions, str(e, "EmployeeID")));
                }
            }
        }
        return Call.Reply.ok("Statistics fetched", data);
    }

    private static JsonArray asArray(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /**
     * POST /api/comments/bulk/fetch/cloned: [{ModuleID, BroadcastID, Timestamp, page}]. Without
     * page: every comment, oldest first. With page n: ten comments, newest first.
     */
    Call.Reply commentsFetch(Call c) {
        JsonArray data = new JsonArray();
        for (JsonElement el : c.array()) {
            JsonObject item = el.getAsJsonObject();
            String m = str(item, "ModuleID");
            String b = field(item, "BroadcastID");
            List<JsonObject> list = store.commentsOf(m, b);
            JsonObject entry = new JsonObject();
            entry.addProperty("ModuleID", m.isEmpty() && store.posts.containsKey(b) ? str(store.posts.get(b), "ModuleID") : m);
            entry.addProperty("BroadcastID", b);
            entry.addProperty("TotalBroadcastComments", String.valueOf(list.size()));
            String page = str(item, "page");
            if (page.matches("\\d+") && Integer.parseInt(page) > 0) {
                List<JsonObject> newest = new ArrayList<>(list);
                java.util.Collections.reverse(newest);
                int from = Math.min(newest.size(), (Integer.parseInt(page) - 1) * COMMENT_PAGE_SIZE);
                list = newest.subList(from, Math.min(newest.size(), from + COMMENT_PAGE_SIZE));
                entry.addProperty("page", page);
            }
            entry.add("BroadcastComments", Store.array(list));
            data.add(entry);
        }
        return Call.Reply.ok("Comments fetched", data);
    }

    /** POST /api/broadcast/post-comment: {ModuleID, BroadcastID, EmployeeID, Comment, ...}. */
    Call.Reply postComment(Call c) {
        String m = c.require("ModuleID");
        String b = c.require("BroadcastID");
        String text = c.params.getOrDefault("Comment", "");  // as sent: the app's sheets refuse only empty text
        if (text.isEmpty()) {
            throw new Call.ApiError(400, "Comment is required");
        }
        JsonObject post = postOf(m, b);
        if (str(post, "IsCommentEnabled").equals("false")) {
            throw new Call.ApiError(403, "Comments are turned off for this post");
        }
        JsonObject e = StubServer.employeeOf(store, c);
        JsonObject comment = store.addComment(m, b, str(e, "EmployeeID"), text);
        return Call.Reply.ok("Comment posted", comment)
                .meta("TotalBroadcastComments", String.valueOf(store.commentsOf(m, b).size()));
    }

    /** POST /api/comments/update/list: [{ModuleID, BroadcastID}] -> counts and latest comment. */
    Call.Reply commentsUpdate(Call c) {
        JsonArray data = new JsonArray();
        for (JsonElement el : c.array()) {
            JsonObject item = el.getAsJsonObject();
            String m = str(item, "ModuleID");
            String b = field(item, "BroadcastID");
            List<JsonObject> list = store.commentsOf(m, b);
            JsonObject entry = new JsonObject();
            entry.addProperty("ModuleID", m);
            entry.addProperty("BroadcastID", b);
            entry.addProperty("TotalBroadcastComments", String.valueOf(list.size()));
            entry.add("RecentComment", Store.array(list.isEmpty() ? List.of() : List.of(list.get(list.size() - 1))));
            data.add(entry);
        }
        return Call.Reply.ok("Comment counts fetched", data);
    }
}

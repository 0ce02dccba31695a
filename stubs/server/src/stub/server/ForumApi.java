// Stand-in for the maker's backend: the discussion forum's writes and one topic's read. Asking a
// question (multipart, one photo or video), replying (multipart, optional file), deleting one's own
// reply, liking, unliking and reporting a reply, and saving one's topic tags change the Store's
// forum block (forumTopics) and the employee's selected tags; later reads (topic/{employee}/{id},
// the forum list, the module list's SelectedTags) show them.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static stub.server.Store.str;

final class ForumApi {

    private final Store store;
    private final Media media;

    ForumApi(Store store, Media media) {
        this.store = store;
        this.media = media;
    }

    void register(StubServer.Router r) {
        r.route("/api/discussion-forum/create", this::create);
        r.route("/api/discussion-forum/reply/create", this::replyCreate);
        r.route("/api/discussion-forum/reply/delete", this::replyDelete);
        r.route("/api/discussion-forum/reply/like/revert", c -> like(c, false));
        r.route("/api/discussion-forum/reply/like", c -> like(c, true));
        r.route("/api/discussion-forum/reply/report", this::report);
        r.route("/api/discussion-forum/topic/{employee}/{id}", this::topic);
        r.route("/api/discussion-forum/tags/save", this::saveTags);
    }

    /** Multipart ModuleID, TagID ("21,22"), EmployeeID, Description, Title, File[0] -> the new topic. */
    private Call.Reply create(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        String module = c.require("ModuleID");
        String tagIds = c.require("TagID");
        String text = c.require("Description");
        synchronized (store) {
            JsonObject t = new JsonObject();
            t.addProperty("BroadcastID", String.valueOf(store.nextForumId++));
            t.addProperty("ModuleID", module);
            t.addProperty("Title", c.param("Title").isEmpty() ? text : c.param("Title"));
            t.addProperty("Description", text);
            t.addProperty("EmployeeID", employee);
            t.addProperty("TagID", tagIds);
            t.addProperty("TagName", tagNames(module, tagIds));
            t.addProperty("UnixTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
            attach(t, c);
            t.add("Replies", new JsonArray());
            store.forumTopics.add(t);
            return Call.Reply.ok("Your question has been posted.", store.forumTopicView(t, employee));
        }
    }

    /** Multipart ModuleID, EmployeeID, BroadcastID, Reply, File -> the new reply. */
    private Call.Reply replyCreate(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        synchronized (store) {
            JsonObject t = topicOf(c.require("BroadcastID"));
            if (c.param("Reply").isEmpty() && c.files.isEmpty()) {
                throw new Call.ApiError(400, "Please type/attach something first.");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("EntryID", String.valueOf(store.nextForumId++));
            reply.addProperty("BroadcastID", str(t, "BroadcastID"));
            reply.addProperty("EmployeeID", employee);
            reply.addProperty("Comment", c.param("Reply"));
            reply.addProperty("UnixTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
            attach(reply, c);
            reply.add("LikedBy", new JsonArray());
            reply.add("ReportedBy", new JsonArray());
            t.getAsJsonArray("Replies").add(reply);
            return Call.Reply.ok("Reply posted", store.forumReplyView(reply, employee));
        }
    }

    /** EmployeeID, ReplyID: only the author may delete a reply. */
    private Call.Reply replyDelete(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        synchronized (store) {
            JsonObject reply = replyOf(c.require("ReplyID"));
            if (!str(reply, "EmployeeID").equals(employee)) {
                throw new Call.ApiError(403, "You can delete only your own reply.");
            }
            topicOf(str(reply, "BroadcastID")).getAsJsonArray("Replies").remove(reply);
            return Call.Reply.ok("Reply deleted", null);
        }
    }

    /** EmployeeID, ReplyID: one like per employee; revert takes it back. */
    private Call.Reply like(Call c, boolean like) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        synchronized (store) {
            JsonObject reply = replyOf(c.require("ReplyID"));
            JsonArray likedBy = reply.getAsJsonArray("LikedBy");
            likedBy.remove(new JsonPrimitive(employee));
            if (like) {
                likedBy.add(employee);
            }
            return Call.Reply.ok(like ? "Liked" : "Like removed", store.forumReplyView(reply, employee));
        }
    }

    /** BroadcastID, ModuleID, EmployeeID, ReplyID: the reply is marked for the forum's moderators. */
    private Call.Reply report(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        synchronized (store) {
            JsonArray reportedBy = replyOf(c.require("ReplyID")).getAsJsonArray("ReportedBy");
            if (reportedBy.contains(new JsonPrimitive(employee))) {
                return Call.Reply.ok("You have already reported this reply.", null);
            }
            reportedBy.add(employee);
            return Call.Reply.ok("Thank you. The reply has been reported.", null);
        }
    }

    /** GET topic/{employee}/{id}: [the topic with its replies], [] when it no longer exists. */
    private Call.Reply topic(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        synchronized (store) {
            JsonObject t = store.forumTopic(c.var("id"));
            JsonArray data = new JsonArray();
            if (t == null) {
                return Call.Reply.ok("This topic is no longer available.", data);
            }
            data.add(store.forumTopicView(t, employee));
            return Call.Reply.ok("Topic fetched", data);
        }
    }

    /** EmployeeID, ModuleID, TagIDs ("21,22"): the employee's topic tags, sent back as SelectedTags. */
    private Call.Reply saveTags(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        String module = c.require("ModuleID");
        JsonArray ids = new JsonArray();
        for (String id : c.require("TagIDs").split(",")) {
            ids.add(id.trim());
        }
        synchronized (store) {
            JsonObject selected = store.seed.getAsJsonObject("selectedTags");
            if (!selected.has(employee)) {
                selected.add(employee, new JsonObject());
            }
            selected.getAsJsonObject(employee).add(module, ids);
        }
        return Call.Reply.ok("Tags saved", null);
    }

    private JsonObject topicOf(String broadcastId) {
        JsonObject t = store.forumTopic(broadcastId);
        if (t == null) {
            throw new Call.ApiError(404, "Unknown topic: " + broadcastId);
        }
        return t;
    }

    private JsonObject replyOf(String replyId) {
        for (JsonObject t : store.forumTopics) {
            for (JsonElement r : t.getAsJsonArray("Replies")) {
                if (str(r.getAsJsonObject(), "EntryID").equals(replyId)) {
                    return r.getAsJsonObject();
                }
            }
        }
        throw new Call.ApiError(404, "Unknown reply: " + replyId);
    }

    /** The first uploaded file, kept under /files/ as FileURL with its FileType (image, video...). */
    private void attach(JsonObject item, Call c) {
        for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
            String name = "forum-" + (str(item, "EntryID").isEmpty() ? str(item, "BroadcastID") : str(item, "EntryID"))
                    + "-" + c.fileNames.get(f.getKey());
            media.put(name, f.getValue());
            item.addProperty("FileURL", store.fileUrl(name));
            item.addProperty("FileType", Media.typeOf(name));
            return;
        }
    }

    /** The names of the module's forum tags (seed postTags) for comma-joined ids. */
    private String tagNames(String module, String tagIds) {
        StringBuilder names = new StringBuilder();
        JsonArray tags = store.seed.getAsJsonObject("postTags").getAsJsonArray(module);
        for (String id : tagIds.split(",")) {
            for (JsonElement e : tags == null ? new JsonArray() : tags) {
                if (str(e.getAsJsonObject(), "TagID").equals(id.trim())) {
                    names.append(names.length() == 0 ? "" : ", ").append(str(e.getAsJsonObject(), "TagName"));
                }
            }
        }
        return names.toString();
    }
}

// Stand-in for the maker's backend: the discussion forum's topic list and its reply pages, read
// from the forum state that ForumApi writes (Store.forumTopics), so a topic or reply added there
// shows in later reads. Keys are listed in stubs/server/REQUESTS.md.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.server.Store.lower;
import static stub.server.Store.str;

final class ForumListApi {

    static final int TOPIC_PAGE_SIZE = 20;
    static final int REPLY_PAGE_SIZE = 10;

    private final Store store;

    ForumListApi(Store store) {
        this.store = store;
    }

    void register(StubServer.Router r) {
        r.route("/api/discussion-forum/list", this::list);
        r.route("/api/discussion-forum/reply/bulk/fetch", this::replies);
    }

    /**
     * POST {ListType, ModuleID, EmployeeID, SearchKeyword?, Type: Newer|Older, Offset}: the forum
     * module's topics the employee may see, newest first, 20 a page; Newer/Older keep the topics
     * after/before the UnixTimestamp Offset; SearchKeyword matches Title or Description.
     */
    Call.Reply list(Call c) {
        String module = c.require("ModuleID");
        if (!store.modules.containsKey(module)) {
            throw new Call.ApiError(404, "Unknown module " + module);
        }
        String id = str(StubServer.employeeOf(store, c), "EmployeeID");
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject t : store.forumTopics) {
            if (str(t, "ModuleID").equals(module)) {
                list.add(0, t);
            }
        }
        String type = c.param("Type");
        if (!type.isEmpty()) {
            if (!type.equalsIgnoreCase("Newer") && !type.equalsIgnoreCase("Older")) {
                throw new Call.ApiError(400, "Type must be Newer or Older");
            }
            long offset = Long.parseLong(c.require("Offset"));
            boolean newer = type.equalsIgnoreCase("Newer");
            list.removeIf(p -> newer ? Long.parseLong(str(p, "UnixTimestamp")) <= offset
                    : Long.parseLong(str(p, "UnixTimestamp")) >= offset);
        }
        String keyword = lower(c.param("SearchKeyword"));
        list.removeIf(p -> !lower(str(p, "Title")).contains(keyword) && !lower(str(p, "Description")).contains(keyword));
        JsonArray data = new JsonArray();
        for (JsonObject p : list.subList(0, Math.min(TOPIC_PAGE_SIZE, list.size()))) {
            data.add(store.forumTopicView(p, id));
        }
        return Call.Reply.ok("Topics fetched", data).meta("HasMore", String.valueOf(list.size() > TOPIC_PAGE_SIZE));
    }

    /**
     * POST {BroadcastID, ReplyID, EmployeeID}: the topic's replies, newest first (as the topic
     * gives them and the screen lists them), ten at a time: those older than the reply ReplyID (the
     * oldest the screen holds), or the newest ten when ReplyID is empty or unknown.
     */
    Call.Reply replies(Call c) {
        String topic = c.require("BroadcastID");
        JsonObject stored = store.forumTopic(topic);
        if (stored == null) {
            throw new Call.ApiError(404, "Unknown topic " + topic);
        }
        String id = str(StubServer.employeeOf(store, c), "EmployeeID");
        List<JsonObject> list = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement r : stored.getAsJsonArray("Replies")) {
            list.add(0, store.forumReplyView(r.getAsJsonObject(), id));
        }
        int from = 0;
        for (int i = 0; i < list.size(); i++) {
            if (str(list.get(i), "EntryID").equals(c.param("ReplyID"))) {
                from = i + 1;
            }
        }
        List<JsonObject> page = list.subList(from, Math.min(list.size(), from + REPLY_PAGE_SIZE));
        return Call.Reply.ok("Replies fetched", Store.array(page))
                .meta("TotalBroadcastComments", String.valueOf(list.size()));
    }
}

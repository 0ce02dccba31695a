// Stand-in for the maker's backend: all server state, in memory. Loaded from seed.json at start;
// every write (statistics actions, comments, tokens, profile and language changes) changes what
// the later reads return. Methods are synchronized on the store.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** Actions counted once per employee; the others add up every time they are sent. */
    static final Set<String> DISTINCT = Set.of("Read", "Like", "Accept", "Decline", "Congratulate", "Wish",
            "Attended", "IsRead", "Received", "Delivered");

    final JsonObject seed;
    final String fileBase;
    final long startSeconds = System.currentTimeMillis() / 1000;
    final Map<String, JsonObject> employees = new LinkedHashMap<>();
    final Map<String, JsonObject> modules = new LinkedHashMap<>();
    final Map<String, JsonObject> posts = new LinkedHashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> appFeedback = new ArrayList<>();
    final Map<String, String> actionIds = new LinkedHashMap<>();
    final Map<String, String> actionNames = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Set<String> revokedTokens = new HashSet<>();
    final Map<String, Map<String, Stat>> stats = new HashMap<>();
    int nextCommentId = 6001;
    /** Adds the learning fields (LearningApi) to a post view for the employee. */
    java.util.function.BiConsumer<JsonObject, String> learningView = (view, employeeId) -> { };

    // ---- forum: state shared by ForumApi (writes) and the forum list handlers (reads) ----
    /**
     * The discussion forum's topics, oldest first, as stored: {BroadcastID, ModuleID, Title,
     * Description, EmployeeID, TagID, TagName, FileURL, FileType, UnixTimestamp, Replies}; Replies
     * is a JsonArray, oldest first, of {EntryID, BroadcastID, EmployeeID, Comment, FileURL,
     * FileType, UnixTimestamp, LikedBy:[employee ids], ReportedBy:[employee ids]}. Seeded from
     * seed.json "forumTopics". forumTopicView/forumReplyView give them as the app reads them
     * (DiscussionForumItem, MobcastComment): replies newest first, with the reader's IsRead/IsLiked.
     */
    final List<JsonObject> forumTopics = new ArrayList<>();
    int nextForumId = 8001;

    static final class Stat {
        int count;
        String value = "";
    }

    Store(Path seedFile, Media media) throws Exception {
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        fileBase = str(seed, "fileBase");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("statisticsActions").entrySet()) {
            actionIds.put(e.getKey(), e.getValue().getAsString());
            actionNames.put(e.getValue().getAsString(), e.getKey());
        }
        for (JsonElement e : seed.getAsJsonArray("employees")) {
            employees.put(str(e.getAsJsonObject(), "EmployeeID"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("modules")) {
            modules.put(str(e.getAsJsonObject(), "ModuleID"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject p = expandPost(e.getAsJsonObject().deepCopy(), media);
            posts.put(str(p, "BroadcastID"), p);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("UnixTimestamp", String.valueOf(stamp(c.remove("AgeHours"))));
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, Integer.parseInt(str(c, "EntryID")) + 1);
        }
        if (seed.has("forumTopics")) {
            for (JsonElement e : seed.getAsJsonArray("forumTopics")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("UnixTimestamp", String.valueOf(stamp(t.remove("AgeHours"))));
                for (JsonElement r : t.getAsJsonArray("Replies")) {
                    r.getAsJsonObject().addProperty("UnixTimestamp", String.valueOf(stamp(r.getAsJsonObject().remove("AgeHours"))));
                    r.getAsJsonObject().addProperty("BroadcastID", str(t, "BroadcastID"));
                }
                forumTopics.add(t);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("statistics")) {
            JsonObject s = e.getAsJsonObject();
            record(str(s, "ModuleID"), str(s, "BroadcastID"), actionIds.get(str(s, "Action")), str(s, "EmployeeID"), "", false);
        }
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    long stamp(JsonElement ageHours) {
        double hours = ageHours == null ? 0 : ageHours.getAsDouble();
        return startSeconds - Math.round(hours * 3600);
    }

    static String dateTime(long seconds) {
        return DATE_TIME.format(Instant.ofEpochSecond(seconds).atZone(ZONE));
    }

    String fileUrl(String name) {
        return fileBase + name;
    }

    // ---- employees and tokens ----

    /** Finds an employee by EmployeeID, employee code, login ID, email or mobile number. */
    synchronized JsonObject findEmployee(String key) {
        if (key == null || key.isBlank()) {
            return null;
        }
        String k = key.trim();
        String digits = k.replaceAll("\\D", "");
        for (JsonObject e : employees.values()) {
            if (k.equals(str(e, "EmployeeID")) || k.equalsIgnoreCase(str(e, "EmployeeEmployeeID"))
                    || k.equalsIgnoreCase(str(e, "LoginID")) || k.equalsIgnoreCase(str(e, "EmployeeEmailAddress"))) {
                return e;
            }
            String mobile = str(e, "EmployeeMobileNumber");
            if (digits.length() >= 10 && !k.contains("@") && digits.endsWith(mobile) && !mobile.isEmpty()) {
                return e;
            }
        }
        return null;
    }

    synchronized String issueToken(String employeeId) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, employeeId);
        return token;
    }

    synchronized String employeeForToken(String token) {
        return tokens.get(token);
    }

    synchronized boolean isRevoked(String token) {
        return revokedTokens.contains(token);
    }

    synchronized boolean revoke(String token) {
        if (tokens.remove(token) != null) {
            revokedTokens.add(token);
            return true;
        }
        return false;
    }

    /** The employee record as the app reads it (EmployeeDetail): no password, OTP or dashboard. */
    synchronized JsonObject employeeView(JsonObject e) {
        JsonObject v = e.deepCopy();
        v.remove("Password");
        v.remove("OTP");
        v.remove("ManagerDashboard");
        String id = str(e, "EmployeeID");
        v.addProperty("EmployeeQRCodeURL", fileUrl("qr-" + id + ".png"));
        if (str(e, "EmployeeProfilePictureURL").isEmpty()) {
            v.addProperty("EmployeeProfilePictureURL", fileUrl("profile-" + id + ".png"));
        }
        v.add("Languages", seed.getAsJsonArray("languages").deepCopy());
        v.addProperty("IsManager", String.valueOf(employees.values().stream()
                .anyMatch(o -> id.equals(str(o, "EmployeeManagerID")))));
        return v;
    }

    /** AppProfileConfiguration with each display field's Value filled from the employee. */
    synchronized JsonObject profileConfiguration(JsonObject employee) {
        JsonObject config = seed.getAsJsonObject("appProfileConfiguration").deepCopy();
        JsonObject view = employeeView(employee);
        for (JsonElement f : config.getAsJsonArray("DisplayFields")) {
            f.getAsJsonObject().addProperty("Value", str(view, str(f.getAsJsonObject(), "Key")));
        }
        return config;
    }

    synchronized JsonObject language(String id) {
        for (JsonElement l : seed.getAsJsonArray("languages")) {
            if (str(l.getAsJsonObject(), "LanguageID").equals(id)) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- posts ----

    private JsonObject expandPost(JsonObject p, Media media) {
        long ts = stamp(p.remove("AgeHours"));
        p.addProperty("UnixTimestamp", String.valueOf(ts));
        p.addProperty("CustomTimezoneTimestamp", dateTime(ts));
        p.addProperty("SentDate", DATE.format(Instant.ofEpochSecond(ts).atZone(ZONE)));
        p.addProperty("SentTime", TIME.format(Instant.ofEpochSecond(ts).atZone(ZONE)));
        if (p.has("StartInDays")) {
            LocalDate start = LocalDate.now(ZONE).plusDays(p.remove("StartInDays").getAsLong());
            JsonElement days = p.remove("DurationDays");
            p.addProperty("StartDate", DATE.format(start));
            p.addProperty("EndDate", DATE.format(start.plusDays(days == null ? 0 : days.getAsLong())));
            for (String k : new String[]{"StartTime", "EndTime"}) {
                if (str(p, k).matches("\\d\\d:\\d\\d")) {
                    p.addProperty(k, str(p, k) + ":00");
                }
            }
            // an event's content expires when it ends
            p.addProperty("ExpiryDate", str(p, "EndDate"));
            p.addProperty("ExpiryTime", str(p, "EndTime"));
        }
        JsonObject module = modules.get(str(p, "ModuleID"));
        p.addProperty("ModuleName", str(module, "ModuleName"));
        String[][] defaults = {{"By", "Admin"}, {"TagID", "0"}, {"Priority", "0"}, {"IsSharing", "true"},
                {"IsCommentEnabled", "true"}, {"IsLikeEnabled", "true"}, {"IsArchived", "false"}, {"Link", ""}};
        for (String[] d : defaults) {
            if (!p.has(d[0])) {
                p.addProperty(d[0], d[1]);
            }
        }
        if (!p.has("IsCancelled")) {
            p.addProperty("IsCancelled", false);
        }
        JsonArray fileInfo = new JsonArray();
        JsonElement names = p.remove("Files");
        if (names != null) {
            int i = 0;
            for (JsonElement n : names.getAsJsonArray()) {
                String name = n.getAsString();
                String type = Media.typeOf(name);
                JsonObject f = new JsonObject();
                f.addProperty("FileID", str(p, "BroadcastID") + (++i));
                f.addProperty("ModuleID", str(p, "ModuleID"));
                f.addProperty("BroadcastID", str(p, "BroadcastID"));
                f.addProperty("Type", type);
                f.addProperty("Name", name);
                f.addProperty("RemoteURL", fileUrl(name));
                f.addProperty("ThumbnailURL", type.equals("video") ? fileUrl(Media.thumbnailOf(name))
                        : type.equals("image") ? fileUrl(name) : "");
                f.addProperty("Size", String.valueOf(media.get(name).length));
                f.addProperty("Language", "English");
                f.addProperty("IsDefault", "true");
                f.addProperty("PageCount", String.valueOf(Media.pageCountOf(name)));
                f.addProperty("Duration", String.valueOf(Media.durationOf(name)));
                f.addProperty("IsSharing", "true");
                f.addProperty("Priority", String.valueOf(i));
                fileInfo.add(f);
            }
        }
        p.add("FileInfo", fileInfo);
        return p;
    }

    synchronized boolean visibleTo(JsonObject post, String employeeId) {
        JsonElement audience = post.get("Audience");
        if (audience == null) {
            return true;
        }
        for (JsonElement a : audience.getAsJsonArray()) {
            if (a.getAsString().equals(employeeId)) {
                return true;
            }
        }
        return false;
    }

    /** The module's posts that the employee may see, newest first. */
    synchronized List<JsonObject> postsOf(String moduleId, String employeeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            if (str(p, "ModuleID").equals(moduleId) && visibleTo(p, employeeId)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(str(p, "UnixTimestamp")))
                .thenComparing(p -> str(p, "BroadcastID")).reversed());
        return list;
    }

    /** A post with the requesting employee's flags and the current counts filled in. */
    synchronized JsonObject postView(JsonObject post, String employeeId) {
        JsonObject v = post.deepCopy();
        v.remove("Audience");
        String m = str(post, "ModuleID");
        String b = str(post, "BroadcastID");
        v.addProperty("IsRead", String.valueOf(has(m, b, "Read", employeeId)));
        v.addProperty("IsLiked", String.valueOf(has(m, b, "Like", employeeId)));
        // an event: "1" accepted, "0" declined, "2" unanswered; a conference: "true" booked, else "false" (as its list reads)
        boolean accepted = has(m, b, "Accept", employeeId);
        v.addProperty("IsGoing", str(post, "Type").equals("conference") ? String.valueOf(accepted) : accepted ? "1" : has(m, b, "Decline", employeeId) ? "0" : "2");
        v.addProperty("IsDeclined", String.valueOf(has(m, b, "Decline", employeeId)));
        v.addProperty("IsCongratulated", String.valueOf(has(m, b, "Congratulate", employeeId)));
        v.addProperty("IsMessaged", String.valueOf(has(m, b, "Message", employeeId)));
        v.addProperty("IsWished", String.valueOf(has(m, b, "Wish", employeeId)));
        v.addProperty("LikeCount", total(post, "Like", employeeId));
        v.addProperty("ViewCount", total(post, "Read", employeeId));
        v.addProperty("ShareCount", total(post, "Share", employeeId));
        v.addProperty("TotalGoing", total(post, "Accept", employeeId));
        v.addProperty("TotalPresent", total(post, "Attended", employeeId));
        v.addProperty("CongratulatedCount", total(post, "Congratulate", employeeId));
        v.addProperty("WishCount", total(post, "Wish", employeeId));
        v.addProperty("AttemptCount", total(post, "Attempt", employeeId));
        v.addProperty("PointsScored", total(post, "ScoredPoints", employeeId));
        List<JsonObject> list = commentsOf(m, b);
        v.addProperty("TotalBroadcastComments", String.valueOf(list.size()));
        v.add("RecentComment", array(list.isEmpty() ? List.of() : List.of(list.get(list.size() - 1))));
        v.add("BroadcastComments", array(list.subList(Math.max(0, list.size() - 3), list.size())));
        if (post.has("DataList")) {
            // a leaderboard's rows of the requesting employee
            JsonArray self = new JsonArray();
            for (JsonElement r : post.getAsJsonArray("DataList")) {
                if (employees.containsKey(employeeId) && str(r.getAsJsonObject(), "EmployeeName").equals(str(employees.get(employeeId), "EmployeeName"))) {
                    self.add(r.deepCopy());
                }
            }
            v.add("SelfData", self);
        }
        learningView.accept(v, employeeId);
        return v;
    }

    synchronized int unreadCount(String moduleId, String employeeId) {
        int n = 0;
        for (JsonObject p : postsOf(moduleId, employeeId)) {
            if (!has(moduleId, str(p, "BroadcastID"), "Read", employeeId)) {
                n++;
            }
        }
        return n;
    }

    /** The seats of a conference ("conference-limited-seats"), or -1 when unlimited. */
    static int seatsOf(JsonObject post) {
        JsonElement configs = post.get("AdvancedConfigurations");
        if (configs != null) {
            for (JsonElement c : configs.getAsJsonArray()) {
                JsonObject o = c.getAsJsonObject();
                if (str(o.getAsJsonObject("ConfigurationID"), "ConfigurationType").equalsIgnoreCase("conference-limited-seats")) {
                    return Integer.parseInt(str(o, "ConfigurationValue"));
                }
            }
        }
        return -1;
    }

    // ---- statistics ----

    /** Resolves an action given by ID ("1002") or by name ("Like"); null when unknown. */
    synchronized String actionId(String idOrName) {
        if (actionNames.containsKey(idOrName)) {
            return idOrName;
        }
        for (Map.Entry<String, String> e : actionIds.entrySet()) {
            if (e.getKey().equalsIgnoreCase(idOrName)) {
                return e.getValue();
            }
        }
        return null;
    }

    private Map<String, Stat> statsOf(String m, String b, String actionId) {
        return stats.computeIfAbsent(m + "|" + b + "|" + actionId, k -> new LinkedHashMap<>());
    }

    synchronized boolean has(String m, String b, String actionName, String employeeId) {
        return statsOf(m, b, actionIds.get(actionName)).containsKey(employeeId);
    }

    /** Adds (or with remove, takes back) one action of one employee on one post. */
    synchronized void record(String m, String b, String actionId, String employeeId, String value, boolean remove) {
        Map<String, Stat> map = statsOf(m, b, actionId);
        if (remove) {
            map.remove(employeeId);
            return;
        }
        Stat s = map.computeIfAbsent(employeeId, k -> new Stat());
        s.count++;
        s.value = value == null ? "" : value;
        String name = actionNames.get(actionId);
        if ("Accept".equals(name)) {
            statsOf(m, b, actionIds.get("Decline")).remove(employeeId);
        } else if ("Decline".equals(name)) {
            statsOf(m, b, actionIds.get("Accept")).remove(employeeId);
        }
    }

    /** The Total the app reads for one action: per employee for personal actions, else overall. */
    synchronized String total(JsonObject post, String actionName, String employeeId) {
        String m = str(post, "ModuleID");
        String b = str(post, "BroadcastID");
        Map<String, Stat> map = statsOf(m, b, actionIds.get(actionName));
        Stat mine = map.get(employeeId);
        switch (actionName) {
            case "IsRead":
                return has(m, b, "Read", employeeId) || mine != null ? "1" : "0";
            case "Attempt":
                return mine == null ? "0" : String.valueOf(mine.count);
            case "ScoredPoints":
                return mine == null || mine.value.isEmpty() ? "0" : mine.value;
            case "TodoApprovalStatus":
                return mine != null && !mine.value.isEmpty() ? mine.value : str(post, "IsApproved").equals("true") ? "2" : "1";
            case "Canceled":
                return post.has("IsCancelled") && post.get("IsCancelled").getAsBoolean() ? "1" : "0";
            default:
                if (DISTINCT.contains(actionName)) {
                    return String.valueOf(map.size());
                }
                return String.valueOf(map.values().stream().mapToInt(s -> s.count).sum());
        }
    }

    /** {"ModuleID","BroadcastID","Actions":[{"ActionID","Total"}]} for the given action IDs. */
    synchronized JsonObject statistics(JsonObject post, Iterable<String> actionIdList, String employeeId) {
        JsonObject o = new JsonObject();
        o.addProperty("ModuleID", str(post, "ModuleID"));
        o.addProperty("BroadcastID", str(post, "BroadcastID"));
        JsonArray actions = new JsonArray();
        for (String id : actionIdList) {
            String name = actionNames.get(id);
            if (name != null) {
                JsonObject a = new JsonObject();
                a.addProperty("ActionID", id);
                a.addProperty("ActionName", name);
                a.addProperty("Total", total(post, name, employeeId));
                actions.add(a);
            }
        }
        o.add("Actions", actions);
        return o;
    }

    // ---- comments ----

    synchronized List<JsonObject> commentsOf(String m, String b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (str(c, "BroadcastID").equals(b) && (m.isEmpty() || str(c, "ModuleID").equals(m))) {
                list.add(commentView(c));
            }
        }
        list.sort(Comparator.comparingLong(c -> Long.parseLong(str(c, "UnixTimestamp"))));
        return list;
    }

    private JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject e = employees.get(str(c, "EmployeeID"));
        if (e != null) {
            JsonObject ev = employeeView(e);
            v.addProperty("EmployeeName", str(ev, "EmployeeName"));
            v.addProperty("EmployeeProfilePictureURL", str(ev, "EmployeeProfilePictureURL"));
        }
        v.addProperty("CreatedAt", dateTime(Long.parseLong(str(c, "UnixTimestamp"))));
        return v;
    }

    synchronized JsonObject addComment(String m, String b, String employeeId, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("EntryID", String.valueOf(nextCommentId++));
        c.addProperty("ModuleID", m);
        c.addProperty("BroadcastID", b);
        c.addProperty("EmployeeID", employeeId);
        c.addProperty("Comment", text);
        c.addProperty("UnixTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
        comments.add(c);
        return commentView(c);
    }

    // ---- forum ----

    synchronized JsonObject forumTopic(String broadcastId) {
        for (JsonObject t : forumTopics) {
            if (str(t, "BroadcastID").equals(broadcastId)) {
                return t;
            }
        }
        return null;
    }

    /** A topic as the app reads it (DiscussionForumItem): author, counts, the reader's flags, replies newest first. */
    synchronized JsonObject forumTopicView(JsonObject topic, String employeeId) {
        JsonObject v = topic.deepCopy();
        String m = str(topic, "ModuleID");
        String b = str(topic, "BroadcastID");
        author(v, str(topic, "EmployeeID"));
        v.addProperty("IsRead", String.valueOf(has(m, b, "Read", employeeId)));
        v.addProperty("IsLiked", String.valueOf(has(m, b, "Like", employeeId)));
        v.addProperty("LikeCount", total(topic, "Like", employeeId));
        JsonArray stored = topic.getAsJsonArray("Replies");
        JsonArray replies = new JsonArray();
        for (int i = stored.size() - 1; i >= 0; i--) {
            replies.add(forumReplyView(stored.get(i).getAsJsonObject(), employeeId));
        }
        v.add("Replies", replies);
        v.addProperty("ReplyCount", String.valueOf(replies.size()));
        return v;
    }

    /** A reply as the app reads it (MobcastComment): author, like count and whether the reader liked it. */
    synchronized JsonObject forumReplyView(JsonObject reply, String employeeId) {
        JsonObject v = reply.deepCopy();
        JsonArray likedBy = reply.getAsJsonArray("LikedBy");
        v.remove("LikedBy");
        v.remove("ReportedBy");
        author(v, str(reply, "EmployeeID"));
        v.addProperty("LikeCount", String.valueOf(likedBy.size()));
        v.addProperty("IsLiked", String.valueOf(likedBy.contains(new com.google.gson.JsonPrimitive(employeeId))));
        return v;
    }

    private void author(JsonObject v, String employeeId) {
        JsonObject e = employees.get(employeeId);
        v.addProperty("EmployeeName", e == null ? "" : str(e, "EmployeeName"));
        v.addProperty("EmployeeProfilePictureURL", e == null ? "" : str(employeeView(e), "EmployeeProfilePictureURL"));
        v.addProperty("CreatedAt", dateTime(Long.parseLong(str(v, "UnixTimestamp"))));
    }

    static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }
}

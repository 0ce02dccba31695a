// Stand-in for the maker's backend: grievances (helpdesk tickets) and their chats. An employee's
// tickets are the Grievance module's "posts"; raising one (multipart, with files), chatting and
// uploading files change the ticket; an admin replies or closes it through
// /api/grievance/admin/reply, and every new chat is pushed to the ticket's socket.io room
// (GrievanceSocket) so that an open chat reloads. Seeded from seed.json "grievanceTags" and
// "grievances". Chat UnixTimestamp and LastChatTimestamp are in milliseconds (the chat screen
// formats them as such); a ticket's own UnixTimestamp is in seconds like every post's.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.server.Store.str;

final class GrievanceApi {

    static final String[] STATUSES = {"", "Open", "In Progress", "Closed"};
    /** Chat TypeID by upload FileType: text 0, image 1, video 2, audio 3, pdf 4, doc 5, xls 6, ppt 7. */
    static final List<String> TYPES = List.of("text", "image", "video", "audio", "pdf", "doc", "xls", "ppt");

    private final Store store;
    private final Media media;
    private final StubServer.Router.Handler otherPosts;
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
    private int nextTicket = 9101;
    private int nextChat = 70001;
    private GrievanceSocket socket;

    GrievanceApi(Store store, Media media, StubServer.Router.Handler otherPosts) {
        this.store = store;
        this.media = media;
        this.otherPosts = otherPosts;
        JsonArray seeded = store.seed.has("grievances") ? store.seed.getAsJsonArray("grievances") : new JsonArray();
        for (JsonElement e : seeded) {
            JsonObject g = e.getAsJsonObject();
            JsonObject t = ticket(str(g, "BroadcastID"), str(g, "EmployeeID"), str(g, "ModuleID"), str(g, "TagID"),
                    str(g, "Title"), store.stamp(g.get("AgeHours")));
            setStatus(t, str(g, "Status"));
            for (JsonElement c : g.getAsJsonArray("Chats")) {
                JsonObject chat = c.getAsJsonObject();
                boolean admin = str(chat, "From").equals("admin");
                String file = str(chat, "File");
                addChat(t, admin ? "" : str(g, "EmployeeID"), str(chat, "TypeID").isEmpty() ? "0" : str(chat, "TypeID"),
                        file.isEmpty() ? str(chat, "Response") : store.fileUrl(file), file.isEmpty() ? "" : "2048",
                        store.stamp(chat.get("AgeHours")) * 1000, admin);
            }
        }
    }

    void register(StubServer.Router r, GrievanceSocket socket) {
        this.socket = socket;
        r.route("/api/broadcast/posts/{module}/{employee}", this::list);
        r.route("/api/grievance/create", this::create);
        r.route("/api/grievance/chats/{id}", this::chats);
        r.route("/api/grievance/chat/create", this::chatCreate);
        r.route("/api/grievance/upload-file", this::upload);
        r.route("/api/grievance/admin/reply", this::adminReply);
    }

    private JsonObject ticket(String id, String employeeId, String moduleId, String tagId, String title, long seconds) {
        JsonObject t = new JsonObject();
        t.addProperty("BroadcastID", id);
        t.addProperty("EmployeeID", employeeId);
        t.addProperty("ModuleID", moduleId.isEmpty() ? "12" : moduleId);
        t.addProperty("TagID", tagId);
        t.addProperty("Title", title.isEmpty() ? tagName(tagId) : title);
        t.addProperty("UnixTimestamp", String.valueOf(seconds));
        t.addProperty("UnreadByEmployee", "false");
        t.addProperty("UnreadByAdmin", "true");
        t.addProperty("LastChat", "");
        t.addProperty("LastChatTimestamp", "");
        setStatus(t, "Open");
        tickets.put(id, t);
        chats.put(id, new ArrayList<>());
        return t;
    }

    private static void setStatus(JsonObject t, String status) {
        for (int i = 1; i < STATUSES.length; i++) {
            if (STATUSES[i].equalsIgnoreCase(status)) {
                t.addProperty("StatusID", String.valueOf(i));
            }
        }
    }

    private JsonObject addChat(JsonObject t, String employeeId, String typeId, String response, String size, long millis, boolean admin) {
        JsonObject chat = new JsonObject();
        chat.addProperty("EntryID", String.valueOf(nextChat++));
        JsonObject ticket = new JsonObject();
        ticket.addProperty("BroadcastID", str(t, "BroadcastID"));
        ticket.addProperty("AdminID", "1");
        chat.add("BroadcastID", ticket);
        chat.addProperty("EmployeeID", employeeId);
        JsonObject type = new JsonObject();
        type.addProperty("TypeID", typeId);
        type.addProperty("TypeName", TYPES.get(Integer.parseInt(typeId)));
        chat.add("TypeID", type);
        chat.addProperty("Response", response);
        chat.addProperty("IsDelivered", "true");
        chat.addProperty("IsRead", "false");
        chat.addProperty("UnixTimestamp", String.valueOf(millis));
        chat.addProperty("CustomTimezoneTimestamp", Store.dateTime(millis / 1000));
        chat.addProperty("ThumbnailURL", typeId.equals("1") ? response : "");
        chat.addProperty("FileID", typeId.equals("0") ? "" : chat.get("EntryID").getAsString());
        chat.addProperty("FileSize", size);
        chats.get(str(t, "BroadcastID")).add(chat);
        t.addProperty("LastChat", typeId.equals("0") ? response : TYPES.get(Integer.parseInt(typeId)));
        t.addProperty("LastChatTimestamp", String.valueOf(millis));
        t.addProperty(admin ? "UnreadByEmployee" : "UnreadByAdmin", "true");
        return chat;
    }

    private String tagName(String tagId) {
        for (JsonElement e : flatTags(tags())) {
            if (str(e.getAsJsonObject(), "TagID").equals(tagId)) {
                return str(e.getAsJsonObject(), "TagName");
            }
        }
        return "Other";
    }

    private JsonArray tags() {
        return store.seed.has("grievanceTags") ? store.seed.getAsJsonArray("grievanceTags") : new JsonArray();
    }

    private static List<JsonElement> flatTags(JsonArray tags) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : tags) {
            all.add(e);
            if (e.getAsJsonObject().has("Children")) {
                all.addAll(flatTags(e.getAsJsonObject().getAsJsonArray("Children")));
            }
        }
        return all;
    }

    /** meta.Tags: {TagID, TagName, ParentTagID (null at the top), Children[] or null}. */
    private static JsonArray tagTree(JsonArray tags, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tags) {
            JsonObject in = e.getAsJsonObject();
            JsonObject tag = new JsonObject();
            tag.addProperty("TagID", str(in, "TagID"));
            tag.addProperty("TagName", str(in, "TagName"));
            tag.add("ParentTagID", parent == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(parent));
            tag.add("Children", in.has("Children") ? tagTree(in.getAsJsonArray("Children"), str(in, "TagID")) : JsonNull.INSTANCE);
            out.add(tag);
        }
        return out;
    }

    private JsonObject view(JsonObject t) {
        JsonObject v = new JsonObject();
        v.addProperty("BroadcastID", str(t, "BroadcastID"));
        v.addProperty("ModuleID", str(t, "ModuleID"));
        JsonObject tag = new JsonObject();
        tag.addProperty("TagID", str(t, "TagID"));
        tag.addProperty("TagName", str(t, "Title"));
        v.add("TagID", tag);
        JsonObject status = new JsonObject();
        String name = STATUSES[Integer.parseInt(str(t, "StatusID"))];
        status.addProperty("StatusID", str(t, "StatusID"));
        status.addProperty("StatusValue", name);
        status.addProperty("VisibleStatus", name);
        v.add("StatusID", status);
        for (String k : new String[]{"UnixTimestamp", "UnreadByEmployee", "UnreadByAdmin", "LastChat", "LastChatTimestamp"}) {
            v.addProperty(k, str(t, k));
        }
        return v;
    }

    private JsonObject find(String id) {
        JsonObject t = tickets.get(id);
        if (id.isEmpty()) {
            throw new Call.ApiError(400, "GrievanceID is required");
        }
        if (t == null) {
            throw new Call.ApiError(404, "Unknown grievance " + id);
        }
        return t;
    }

    /** GET /api/broadcast/posts/{module}/{employee} of a Grievance module: the employee's tickets, newest first. */
    Call.Reply list(Call c) throws Exception {
        JsonObject module = store.modules.get(c.var("module"));
        if (module == null || !str(module, "ModuleName").equals("Grievance") || !c.var("direction").isEmpty()) {
            return otherPosts.handle(c);
        }
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        JsonArray data = new JsonArray();
        synchronized (this) {
            List<JsonObject> mine = new ArrayList<>();
            tickets.values().stream().filter(t -> str(t, "EmployeeID").equals(employee)
                    && str(t, "ModuleID").equals(str(module, "ModuleID"))).forEach(mine::add);
            mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "UnixTimestamp")), Long.parseLong(str(a, "UnixTimestamp"))));
            mine.forEach(t -> data.add(view(t)));
        }
        return Call.Reply.ok("Grievances fetched", data).meta("Tags", tagTree(tags(), null))
                .meta("ModuleID", str(module, "ModuleID")).meta("ModuleName", str(module, "ModuleName"));
    }

    /** Multipart POST /api/grievance/create: EmployeeID, ModuleID, Title, TagID, Description, File[i]. */
    Call.Reply create(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        String title = c.require("Title");
        JsonObject t;
        synchronized (this) {
            long now = System.currentTimeMillis();
            t = ticket(String.valueOf(nextTicket++), employee, c.param("ModuleID"), c.param("TagID"), title, now / 1000);
            if (!c.param("Description").isEmpty()) {
                addChat(t, employee, "0", c.param("Description"), "", now, false);
            }
            for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
                addChat(t, employee, typeOf("other", c.fileNames.get(f.getKey())), store.fileUrl(save(t, f.getValue(),
                        c.fileNames.get(f.getKey()))), String.valueOf(f.getValue().length), now, false);
            }
        }
        return Call.Reply.ok("Your ticket " + str(t, "BroadcastID") + " has been raised. The admin will get in touch with you.", view(t));
    }

    /** GET /api/grievance/chats/{id}: the ticket's chats, oldest first; the employee has now read them. */
    synchronized Call.Reply chats(Call c) {
        JsonObject t = find(c.var("id"));
        t.addProperty("UnreadByEmployee", "false");
        JsonArray data = new JsonArray();
        chats.get(str(t, "BroadcastID")).forEach(data::add);
        return Call.Reply.ok("Chats fetched", data).meta("Status", STATUSES[Integer.parseInt(str(t, "StatusID"))]);
    }

    /** POST /api/grievance/chat/create {GrievanceID, EmployeeID, Message}. */
    Call.Reply chatCreate(Call c) {
        JsonObject chat;
        String id = c.param("GrievanceID");
        synchronized (this) {
            JsonObject t = find(id);
            String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
            if (!employee.equals(str(t, "EmployeeID"))) {
                throw new Call.ApiError(403, "This ticket belongs to another employee");
            }
            if (str(t, "StatusID").equals("3")) {
                throw new Call.ApiError(403, "This ticket is closed");
            }
            chat = addChat(t, employee, "0", c.require("Message"), "", System.currentTimeMillis(), false);
        }
        socket.newChat(id);
        return Call.Reply.ok("Message sent", chat);
    }

    /** Multipart POST /api/grievance/upload-file: GrievanceID, EmployeeID, FileType, File. */
    Call.Reply upload(Call c) {
        byte[] file = c.files.get("File");
        if (file == null || file.length == 0) {
            throw new Call.ApiError(400, "File is required");
        }
        JsonObject chat;
        String id = c.param("GrievanceID");
        synchronized (this) {
            JsonObject t = find(id);
            String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
            String name = c.fileNames.get("File");
            chat = addChat(t, employee, typeOf(c.param("FileType"), name), store.fileUrl(save(t, file, name)),
                    String.valueOf(file.length), System.currentTimeMillis(), false);
        }
        socket.newChat(id);
        return Call.Reply.ok("File uploaded", chat);
    }

    /** POST /api/grievance/admin/reply {GrievanceID, Message (optional when Status is given), Status}: the other side. */
    Call.Reply adminReply(Call c) {
        JsonObject chat = null;
        String id = c.param("GrievanceID");
        synchronized (this) {
            JsonObject t = find(id);
            if (c.param("Message").isEmpty() && c.param("Status").isEmpty()) {
                throw new Call.ApiError(400, "Message is required");
            }
            if (!c.param("Status").isEmpty()) {
                setStatus(t, c.param("Status"));
            }
            if (!c.param("Message").isEmpty()) {
                chat = addChat(t, "", "0", c.param("Message"), "", System.currentTimeMillis(), true);
            }
        }
        socket.newChat(id);
        return Call.Reply.ok("Reply sent", chat == null ? view(tickets.get(id)) : chat);
    }

    private String save(JsonObject t, byte[] bytes, String fileName) {
        String ext = Media.extension(fileName);
        String name = "uploads/grievance-" + str(t, "BroadcastID") + "-" + nextChat + (ext.isEmpty() ? "" : "." + ext);
        media.put(name, bytes);
        return name;
    }

    /** The chat TypeID of an upload: its FileType when that names a kind, else its file extension. */
    static String typeOf(String fileType, String fileName) {
        String kind = fileType.toLowerCase(Locale.ROOT);
        if (!TYPES.contains(kind) || kind.equals("text")) {
            String ext = Media.extension(fileName).toLowerCase(Locale.ROOT);
            kind = List.of("jpg", "jpeg", "png", "gif", "webp").contains(ext) ? "image"
                    : List.of("mp4", "3gp", "mov", "mkv").contains(ext) ? "video"
                    : List.of("mp3", "m4a", "aac", "wav", "amr", "ogg").contains(ext) ? "audio"
                    : ext.startsWith("xls") ? "xls" : ext.startsWith("ppt") ? "ppt" : ext.equals("pdf") ? "pdf" : "doc";
        }
        return String.valueOf(TYPES.indexOf(kind));
    }
}

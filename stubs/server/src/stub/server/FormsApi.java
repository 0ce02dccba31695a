// Stand-in for the maker's backend: the forms. The Capture module's form definition (seed.json
// "captureForm") in place of its posts, the form and share-it records (multipart, kept with their
// files), job referrals and self applications, the employee search of the form's search fields and
// product library unlock requests. Keys are listed in stubs/server/REQUESTS.md.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.server.Store.lower;
import static stub.server.Store.str;

final class FormsApi {

    private final Store store;
    private final Media media;
    private final StubServer.Router.Handler otherPosts;
    private final List<JsonObject> records = new ArrayList<>();
    private final List<JsonObject> referrals = new ArrayList<>();
    private final Set<String> unlockRequests = new LinkedHashSet<>();

    FormsApi(Store store, Media media, StubServer.Router.Handler otherPosts) {
        this.store = store;
        this.media = media;
        this.otherPosts = otherPosts;
    }

    void register(StubServer.Router r) {
        r.route("/api/broadcast/posts/{module}/{employee}", this::form);
        r.route("/api/shareit/record", this::shareRecord);
        r.route("/api/capture/form/record", this::formRecord);
        r.route("/api/recruitment/share-referral", this::referral);
        r.route("/api/employee/search", this::employeeSearch);
        r.route("/api/product-library/unlock-content", this::unlock);
    }

    /** GET /api/broadcast/posts/{module}/{employee} of the Capture module: data = the fields, meta.Tags = their sections. */
    Call.Reply form(Call c) throws Exception {
        JsonObject module = store.modules.get(c.var("module"));
        if (module == null || !str(module, "ModuleName").equals("Capture")) {
            return otherPosts.handle(c);
        }
        StubServer.employeeOf(store, c);
        JsonObject form = store.seed.getAsJsonObject("captureForm");
        JsonArray fields = form.getAsJsonArray("Fields").deepCopy();
        // Configurations 1 to 7 (label ... required) come with every field, "null" where the form sets none.
        for (JsonElement f : fields) {
            JsonArray configs = f.getAsJsonObject().getAsJsonArray("FieldConfigurations");
            Set<String> given = new LinkedHashSet<>();
            configs.forEach(e -> given.add(str(e.getAsJsonObject().getAsJsonObject("ConfigurationID"), "ConfigurationID")));
            for (int id = 1; id <= 7; id++) {
                if (!given.contains(String.valueOf(id))) {
                    JsonObject config = new JsonObject();
                    config.add("ConfigurationID", new JsonObject());
                    config.getAsJsonObject("ConfigurationID").addProperty("ConfigurationID", String.valueOf(id));
                    config.addProperty("ConfigurationValue", "null");
                    configs.add(config);
                }
            }
        }
        return Call.Reply.ok("Form fetched", fields)
                .meta("Tags", form.getAsJsonArray("Tags").deepCopy()).meta("ModuleID", str(module, "ModuleID"));
    }

    /**
     * Multipart POST /api/shareit/record: EmployeeID, ModuleID, Title, Description, File[i]
     * (FileNumber, FileType per file). A title and a note or a file are needed.
     */
    Call.Reply shareRecord(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        String title = c.require("Title");
        if (c.param("Description").isEmpty() && c.files.isEmpty()) {
            throw new Call.ApiError(400, "Please add a note or an attachment!");
        }
        if (c.files.size() > 5) {
            throw new Call.ApiError(400, "At most 5 attachments can be sent");
        }
        JsonObject record = record("ShareIt", employee, c);
        record.addProperty("Title", title);
        record.addProperty("Description", c.param("Description"));
        return Call.Reply.ok("Your record \"" + title + "\" was received with " + c.files.size() + " attachment(s). Reference "
                + str(record, "RecordID") + ".", record);
    }

    /**
     * Multipart POST /api/capture/form/record: EmployeeID, ModuleID, FileCount, Data (the form's
     * items as JSON), File1..n. Every required field (mRequired) needs a value or a file.
     */
    Call.Reply formRecord(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        JsonObject module = store.modules.get(c.require("ModuleID"));
        if (module == null || !str(module, "ModuleName").equals("Capture")) {
            throw new Call.ApiError(404, "Unknown form module " + c.param("ModuleID"));
        }
        JsonObject values = new JsonObject();
        for (JsonElement e : JsonParser.parseString(c.require("Data")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "mFieldId").isEmpty()) {
                continue;
            }
            boolean file = str(item, "mElementType").equals("file");
            String value = file ? String.valueOf(filesOf(item)) : str(item, "mValue");
            if (item.has("mRequired") && item.get("mRequired").getAsBoolean() && (value.isEmpty() || value.equals("0"))) {
                throw new Call.ApiError(400, str(item, "mLabel") + " is required");
            }
            values.addProperty(str(item, "mFieldId"), value);
        }
        JsonObject record = record("Capture", employee, c);
        record.add("Values", values);
        return Call.Reply.ok("Your form was submitted. Reference " + str(record, "RecordID") + ".", record);
    }

    /** The number of attached files (Captures with a path) of a file field. */
    private static int filesOf(JsonObject item) {
        int n = 0;
        if (item.has("mListFile") && item.get("mListFile").isJsonArray()) {
            for (JsonElement f : item.getAsJsonArray("mListFile")) {
                n += str(f.getAsJsonObject(), "mFilePath").isEmpty() ? 0 : 1;
            }
        }
        return n;
    }

    /** Stores a record with its uploaded files (served under /files/). */
    private synchronized JsonObject record(String kind, String employee, Call c) {
        JsonObject record = new JsonObject();
        record.addProperty("RecordID", kind.toUpperCase() + "-" + (records.stream().filter(r -> str(r, "RecordID").startsWith(kind.toUpperCase())).count() + 1));
        record.addProperty("EmployeeID", employee);
        record.addProperty("ModuleID", c.param("ModuleID"));
        JsonArray files = new JsonArray();
        for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
            String name = "record-" + (records.size() + 1) + "-" + c.fileNames.get(f.getKey());
            media.put(name, f.getValue());
            files.add(store.fileUrl(name));
        }
        record.add("Files", files);
        records.add(record);
        return record;
    }

    /**
     * POST /api/recruitment/share-referral {ReferralName, ReferralEmailAddress, ReferralMobileNumber,
     * EmployeeID, ModuleID, BroadcastID, SelfApply}: one self application per employee and opening,
     * one referral per mobile number and opening.
     */
    synchronized Call.Reply referral(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        String opening = c.require("BroadcastID");
        if (!store.posts.containsKey(opening)) {
            throw new Call.ApiError(404, "Unknown opening " + opening);
        }
        boolean self = c.param("SelfApply").equalsIgnoreCase("true");
        String mobile = c.require("ReferralMobileNumber").replaceAll("[^0-9+]", "");
        for (JsonObject r : referrals) {
            if (str(r, "BroadcastID").equals(opening) && (self ? str(r, "SelfApply").equals("true") && str(r, "EmployeeID").equals(employee)
                    : str(r, "ReferralMobileNumber").equals(mobile))) {
                throw new Call.ApiError(409, self ? "You have already applied for this opening" : "This contact has already been referred for this opening");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("ReferralID", String.valueOf(referrals.size() + 1));
        r.addProperty("BroadcastID", opening);
        r.addProperty("EmployeeID", employee);
        r.addProperty("ReferralName", c.require("ReferralName"));
        r.addProperty("ReferralEmailAddress", c.param("ReferralEmailAddress"));
        r.addProperty("ReferralMobileNumber", mobile);
        r.addProperty("SelfApply", String.valueOf(self));
        referrals.add(r);
        return Call.Reply.ok(self ? "Your application has been sent" : "Thank you for referring " + str(r, "ReferralName"), r);
    }

    /** POST /api/employee/search {Column, Value}: data = the distinct values of that employee field containing Value. */
    Call.Reply employeeSearch(Call c) {
        String column = c.require("Column");
        String value = lower(c.require("Value"));
        Set<String> found = new LinkedHashSet<>();
        synchronized (store) {
            for (JsonObject e : store.employees.values()) {
                if (!e.has(column)) {
                    throw new Call.ApiError(400, "Unknown column " + column);
                }
                if (lower(str(e, column)).contains(value)) {
                    found.add(str(e, column));
                }
            }
        }
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        return found.isEmpty() ? Call.Reply.error(404, "No employee matches " + c.param("Value")) : Call.Reply.ok("Employees found", data);
    }

    /** POST /api/product-library/unlock-content {EmployeeID, ContentID, ModuleID}: one pending request per employee and content. */
    synchronized Call.Reply unlock(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        JsonObject content = store.posts.get(c.require("ContentID"));
        if (content == null || !str(content, "ModuleID").equals(c.require("ModuleID"))) {
            throw new Call.ApiError(404, "Unknown content " + c.param("ContentID"));
        }
        if (!unlockRequests.add(employee + "|" + str(content, "BroadcastID"))) {
            throw new Call.ApiError(409, "Your request to unlock " + str(content, "Title") + " is already pending");
        }
        return Call.Reply.ok("Your request to unlock " + str(content, "Title") + " has been sent", new JsonObject());
    }
}

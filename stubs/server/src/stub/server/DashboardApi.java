// Stand-in for the maker's backend: the content dashboard, the manager's read/unread dashboard
// (its employees per state and reminders) and the performance dashboard. Every figure is counted
// from the posts and the statistics actions the store holds; request and reply keys are listed in
// stubs/server/REQUESTS.md.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stub.server.Store.str;

final class DashboardApi {

    /** The read/unread dashboard's states: legend colour and label, in the order rows count them. */
    static final String[][] SIGNALS = {
            {"#1E88E5", "Sent"}, {"#43A047", "Read"}, {"#FB8C00", "In progress"}, {"#E53935", "Pending"}};
    static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    static final Set<String> LEARNING = Set.of("course", "quiz", "feedback");

    private final Store store;

    DashboardApi(Store store) {
        this.store = store;
    }

    void register(StubServer.Router r) {
        r.route("/api/content-dashboard/{employee}", this::contentDashboard);
        r.route("/api/managerdashboard/list", this::managerDashboard);
        r.route("/api/managerdashboard/employee-activity/{module}/{broadcast}/{employee}/{action}", this::employeeActivity);
        r.route("/api/notifications/send-remainder", this::sendReminder);
        r.route("/api/performancemanagerdashboard/list", this::performanceDashboard);
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(part * 100f / whole)) + "%";
    }

    private YearMonth monthOf(JsonObject post) {
        return YearMonth.from(Instant.ofEpochSecond(Long.parseLong(str(post, "UnixTimestamp"))).atZone(Store.ZONE));
    }

    private List<JsonObject> team(String managerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : store.employees.values()) {
            if (str(e, "EmployeeManagerID").equals(managerId)) {
                list.add(e);
            }
        }
        return list;
    }

    /** Read, "InProgress" (acted on but not read) or "Pending" for one employee and post. */
    private String state(JsonObject post, String employeeId) {
        String m = str(post, "ModuleID"), b = str(post, "BroadcastID");
        if (store.has(m, b, "Read", employeeId)) {
            return "Read";
        }
        return store.has(m, b, "Attempt", employeeId) || store.has(m, b, "View", employeeId) ? "InProgress" : "Pending";
    }

    // ---- content dashboard ----

    /** GET /api/content-dashboard/{employee}: the employee's posts read, unread and liked, per module. */
    Call.Reply contentDashboard(Call c) {
        String id = str(StubServer.employeeOf(store, c), "EmployeeID");
        int total = 0, read = 0, liked = 0;
        JsonArray overview = new JsonArray();
        synchronized (store) {
            for (JsonObject m : store.modules.values()) {
                List<JsonObject> posts = store.postsOf(str(m, "ModuleID"), id);
                int moduleRead = 0;
                for (JsonObject p : posts) {
                    moduleRead += store.has(str(p, "ModuleID"), str(p, "BroadcastID"), "Read", id) ? 1 : 0;
                    liked += store.has(str(p, "ModuleID"), str(p, "BroadcastID"), "Like", id) ? 1 : 0;
                }
                if (!posts.isEmpty()) {
                    overview.add(obj("ModuleID", str(m, "ModuleID"), "ModuleName", str(m, "ModuleClientName"),
                            "Total", String.valueOf(posts.size()), "Read", String.valueOf(moduleRead)));
                }
                total += posts.size();
                read += moduleRead;
            }
        }
        JsonArray summary = new JsonArray();
        summary.add(obj("Title", "Posts", "Value", String.valueOf(total)));
        summary.add(obj("Title", "Read", "Value", String.valueOf(read)));
        summary.add(obj("Title", "Unread", "Value", String.valueOf(total - read)));
        summary.add(obj("Title", "Liked", "Value", String.valueOf(liked)));
        summary.add(obj("Title", "Read rate", "Value", percent(read, total)));
        JsonObject data = obj("ShowSummaryScreen", "true", "SummaryScreenTitle", "Summary",
                "ShowOverviewScreen", "true", "OverviewScreenTitle", "Overview");
        data.add("Summary", summary);
        data.add("Overview", overview);
        return Call.Reply.ok("Content dashboard", data);
    }

    // ---- read/unread dashboard ----

    /** The module's posts (all posts when the module has none of its own, as the dashboard module). */
    private List<JsonObject> dashboardPosts(String moduleId, String managerId) {
        List<JsonObject> posts = store.postsOf(moduleId, managerId);
        if (posts.isEmpty()) {
            for (JsonObject m : store.modules.values()) {
                posts.addAll(store.postsOf(str(m, "ModuleID"), managerId));
            }
        }
        return posts;
    }

    /**
     * POST /api/managerdashboard/list {ModuleID, EmployeeID, MonthYear ("yyyy-MM", "" = latest)}: one
     * row per post of that month with the manager's team counted as Sent, Read, In progress, Pending.
     */
    Call.Reply managerDashboard(Call c) {
        String id = str(StubServer.employeeOf(store, c), "EmployeeID");
        JsonArray rows = new JsonArray();
        Set<YearMonth> months = new LinkedHashSet<>();
        synchronized (store) {
            List<JsonObject> posts = dashboardPosts(c.param("ModuleID"), id);
            posts.sort((a, b) -> Long.compare(Long.parseLong(str(b, "UnixTimestamp")), Long.parseLong(str(a, "UnixTimestamp"))));
            posts.forEach(p -> months.add(monthOf(p)));
            String chosen = c.param("MonthYear").isEmpty() && !months.isEmpty() ? months.iterator().next().toString() : c.param("MonthYear");
            for (JsonObject p : posts) {
                if (!monthOf(p).toString().equals(chosen)) {
                    continue;
                }
                int sent = 0, read = 0, progress = 0;
                for (JsonObject member : team(id)) {
                    if (store.visibleTo(p, str(member, "EmployeeID"))) {
                        sent++;
                        String s = state(p, str(member, "EmployeeID"));
                        read += s.equals("Read") ? 1 : 0;
                        progress += s.equals("InProgress") ? 1 : 0;
                    }
                }
                JsonObject module = store.modules.get(str(p, "ModuleID"));
                JsonObject row = obj("BroadcastID", str(p, "BroadcastID"), "ModuleID", str(p, "ModuleID"),
                        "ModuleName", str(module, "ModuleName"), "ModuleClientName", str(module, "ModuleClientName"),
                        "Title", str(p, "Title"), "By", str(p, "By"), "UnixTimestamp", str(p, "UnixTimestamp"),
                        "CreatedAt", Store.dateTime(Long.parseLong(str(p, "UnixTimestamp"))),
                        "Sent", String.valueOf(sent), "Read", String.valueOf(read), "InProgress", String.valueOf(progress),
                        "Pending", String.valueOf(sent - read - progress), "Total", String.valueOf(sent));
                JsonArray value = new JsonArray();
                for (int v : new int[]{sent, read, progress, sent - read - progress}) {
                    value.add(v);
                }
                row.add("Value", value);
                rows.add(row);
            }
        }
        JsonArray signals = new JsonArray();
        for (String[] s : SIGNALS) {
            signals.add(obj("Color", s[0], "Display", s[1], "Value", s[1]));
        }
        JsonArray yearMonth = new JsonArray();
        for (YearMonth ym : months) {
            yearMonth.add(obj("Display", ym.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)), "Value", ym.toString()));
        }
        JsonObject data = obj("ShowMonthPicker", "true");
        data.add("DataList", rows);
        data.add("Signal", signals);
        data.add("YearMonth", yearMonth);
        return Call.Reply.ok("Manager dashboard", data);
    }

    private JsonObject post(String moduleId, String broadcastId) {
        JsonObject p = store.posts.get(broadcastId);
        if (p == null || !str(p, "ModuleID").equals(moduleId)) {
            throw new Call.ApiError(404, "Unknown post " + broadcastId + " in module " + moduleId);
        }
        return p;
    }

    /** GET .../employee-activity/{module}/{broadcast}/{employee}/{Read|InProgress|Pending}: the team members in that state. */
    Call.Reply employeeActivity(Call c) {
        String id = str(StubServer.employeeOf(store, c), "EmployeeID");
        JsonArray data = new JsonArray();
        synchronized (store) {
            JsonObject p = post(c.var("module"), c.var("broadcast"));
            for (JsonObject member : team(id)) {
                String memberId = str(member, "EmployeeID");
                if (store.visibleTo(p, memberId) && state(p, memberId).equalsIgnoreCase(c.var("action"))) {
                    data.add(obj("EmployeeID", memberId, "EmployeeName", str(member, "EmployeeName"),
                            "EmployeeDesignation", str(member, "EmployeeDesignation"), "Team", str(member, "Team")));
                }
            }
        }
        return Call.Reply.ok("Employees fetched", data);
    }

    /** POST /api/notifications/send-remainder {EmployeeID, ModuleID, BroadcastID, EmployeeIDs[]}: one notification each. */
    Call.Reply sendReminder(Call c) {
        JsonObject body = c.object();
        JsonElement ids = body.get("EmployeeIDs");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new Call.ApiError(400, "EmployeeIDs is required");
        }
        int sent = 0;
        synchronized (store) {
            JsonObject p = post(c.require("ModuleID"), c.require("BroadcastID"));
            JsonArray notifications = store.seed.getAsJsonArray("notifications");
            for (JsonElement e : ids.getAsJsonArray()) {
                JsonObject member = store.findEmployee(e.getAsString());
                if (member == null) {
                    throw new Call.ApiError(404, "Unknown employee: " + e.getAsString());
                }
                JsonObject n = obj("EntryID", String.valueOf(8000 + notifications.size()), "EmployeeID", str(member, "EmployeeID"),
                        "ModuleID", str(p, "ModuleID"), "BroadcastID", str(p, "BroadcastID"),
                        "Title", "Reminder", "Message", "Please complete: " + str(p, "Title"));
                n.addProperty("AgeHours", 0);
                notifications.add(n);
                sent++;
            }
        }
        return Call.Reply.ok("Reminder sent to " + sent + " employee" + (sent == 1 ? "" : "s"), new JsonObject());
    }

    // ---- performance dashboard ----

    /** The months of a filter label ("Mar 2025", "Q1 2025"); an empty or unknown label means every month. */
    static boolean inPeriod(YearMonth month, String label) {
        String[] parts = label.trim().split("\\s+");
        if (parts.length != 2 || !parts[1].matches("\\d{4}")) {
            return true;
        }
        if (Integer.parseInt(parts[1]) != month.getYear()) {
            return false;
        }
        if (parts[0].matches("(?i)Q[1-4]")) {
            return (month.getMonthValue() - 1) / 3 == parts[0].charAt(1) - '1';
        }
        for (int i = 0; i < MONTHS.length; i++) {
            if (MONTHS[i].equalsIgnoreCase(parts[0])) {
                return month.getMonthValue() == i + 1;
            }
        }
        return true;
    }

    /** {EmployeeID, ModuleAssigned, ModuleCompleted, PerformancePercentage, KeyResultAreaPercentage, ModuleList} of one employee. */
    private JsonObject performance(String employeeId, String period) {
        int assigned = 0, completed = 0, learning = 0, learned = 0;
        JsonArray modules = new JsonArray();
        for (JsonObject m : store.modules.values()) {
            for (JsonObject p : store.postsOf(str(m, "ModuleID"), employeeId)) {
                if (!inPeriod(monthOf(p), period)) {
                    continue;
                }
                boolean done = store.has(str(p, "ModuleID"), str(p, "BroadcastID"), "Read", employeeId);
                assigned++;
                completed += done ? 1 : 0;
                if (LEARNING.contains(str(p, "Type"))) {
                    learning++;
                    learned += done ? 1 : 0;
                }
                modules.add(obj("Title", str(p, "Title"), "IsCompleted", String.valueOf(done)));
            }
        }
        JsonObject o = obj("EmployeeID", employeeId, "ModuleAssigned", String.valueOf(assigned),
                "ModuleCompleted", String.valueOf(completed), "PerformancePercentage", percent(completed, assigned),
                "KeyResultAreaPercentage", percent(learned, learning), "IsSharing", "true");
        o.add("ModuleList", modules);
        return o;
    }

    /**
     * POST /api/performancemanagerdashboard/list {SelectedEmployeeID, EmployeeID, FilterYMQ}: the
     * selected employee's performance in the period and that of their direct reports.
     */
    Call.Reply performanceDashboard(Call c) {
        String selected = c.param("SelectedEmployeeID");
        JsonObject e = store.findEmployee(selected.isEmpty() ? c.param("EmployeeID") : selected);
        if (e == null) {
            throw new Call.ApiError(selected.isEmpty() && c.param("EmployeeID").isEmpty() ? 400 : 404, "Unknown employee: " + selected);
        }
        String period = c.param("FilterYMQ");
        JsonObject data = new JsonObject();
        synchronized (store) {
            data.add("MyPerformance", performance(str(e, "EmployeeID"), period));
            int assigned = 0, completed = 0;
            JsonArray members = new JsonArray();
            for (JsonObject member : team(str(e, "EmployeeID"))) {
                JsonObject p = performance(str(member, "EmployeeID"), period);
                assigned += Integer.parseInt(str(p, "ModuleAssigned"));
                completed += Integer.parseInt(str(p, "ModuleCompleted"));
                members.add(obj("EmployeeID", str(member, "EmployeeID"), "EmployeeName", str(member, "EmployeeName"),
                        "CompletionPercentage", str(p, "PerformancePercentage"), "KRAPercentage", str(p, "KeyResultAreaPercentage")));
            }
            JsonObject team = obj("ModuleAssigned", String.valueOf(assigned), "ModuleCompleted", String.valueOf(completed),
                    "PerformancePercentage", percent(completed, assigned), "IsSharing", "true");
            team.add("TeamMemberList", members);
            data.add("TeamPerformance", team);
            JsonArray tabs = new JsonArray();
            tabs.add(obj("TabTitle", "My Performance"));
            if (members.size() > 0) {
                tabs.add(obj("TabTitle", "My Team"));
            }
            data.add("TabFilter", tabs);
        }
        return Call.Reply.ok("Performance dashboard", data);
    }
}

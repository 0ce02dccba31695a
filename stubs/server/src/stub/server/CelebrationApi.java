// Stand-in for the maker's backend: celebrations and recognition. Today's and the next days'
// birthdays and work anniversaries (seed "celebrations": who, and in how many days from today, so
// the dates follow the calendar), wishes and messages sent to a person (statistics with ModuleID
// "Birthday"/"Anniversary" and the person as BroadcastID, stored per person), who wished or
// messaged a person or congratulated an award (statistics-detail), the monthly leaderboard (seeded
// points plus the points rules applied to the statistics actions recorded since start) and the
// points rules. Keys are listed in stubs/server/REQUESTS.md.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stub.server.Store.str;

final class CelebrationApi {

    private final Store store;
    private final ContentApi content;

    CelebrationApi(Store store, ContentApi content) {
        this.store = store;
        this.content = content;
        align();
    }

    /** Registered before ContentApi, so the celebration statistics are taken here. */
    void register(StubServer.Router r) {
        r.route("/api/celebrations/birthdays/{employee}", c -> celebrations(c, "Birthday"));
        r.route("/api/celebrations/anniversaries/{employee}", c -> celebrations(c, "Anniversary"));
        r.route("/api/statistics", this::statistics);
        r.route("/api/statistics-detail/{module}/{id}/{action}", this::detail);
        r.route("/api/leaderboard/rules", this::rules);
        r.route("/api/leaderboard/{employee}/{year}/{month}", this::leaderboard);
    }

    private static boolean isCelebration(String module) {
        return module.equalsIgnoreCase("Birthday") || module.equalsIgnoreCase("Anniversary");
    }

    /** The day a seed celebration falls on: today plus its InDays. */
    private static LocalDate dayOf(JsonObject celebration) {
        return LocalDate.now(Store.ZONE).plusDays(celebration.get("InDays").getAsLong());
    }

    private static String dateField(String type) {
        return type.equals("Birthday") ? "EmployeeDateOfBirth" : "EmployeeDateOfJoining";
    }

    /** Moves each celebrating employee's date of birth or joining to the celebration day (year kept). */
    private void align() {
        synchronized (store) {
            for (JsonElement e : store.seed.getAsJsonArray("celebrations")) {
                JsonObject cel = e.getAsJsonObject();
                JsonObject employee = store.employees.get(str(cel, "EmployeeID"));
                String field = dateField(str(cel, "Type"));
                LocalDate day = dayOf(cel);
                int year = Integer.parseInt(str(employee, field).substring(0, 4));
                employee.addProperty(field, Store.DATE.format(day.withYear(year)));
            }
        }
    }

    /**
     * GET birthdays|anniversaries/{employee}: the celebrations of today and the next days, soonest
     * first, each with the asker's IsWished/IsMessaged; meta.Configuration the enabled actions and
     * the message templates.
     */
    Call.Reply celebrations(Call c, String type) {
        String asker = str(StubServer.employeeOf(store, c), "EmployeeID");
        align();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("celebrations")) {
            JsonObject cel = e.getAsJsonObject();
            if (!str(cel, "Type").equals(type)) {
                continue;
            }
            JsonObject employee = store.employeeView(store.employees.get(str(cel, "EmployeeID")));
            String id = str(employee, "EmployeeID");
            String date = str(employee, dateField(type));
            JsonObject v = new JsonObject();
            v.addProperty("EmployeeID", id);
            v.addProperty("EmployeeName", str(employee, "EmployeeName"));
            v.addProperty("EmployeeProfilePictureURL", str(employee, "EmployeeProfilePictureURL"));
            v.addProperty("EmployeeChanel", str(employee, "LOBName"));
            v.addProperty("EmployeeLocation", str(employee, "Team"));
            v.addProperty("Date", date);
            int years = dayOf(cel).getYear() - Integer.parseInt(date.substring(0, 4));
            v.addProperty("Subtitle", type.equals("Birthday") ? str(employee, "EmployeeDesignation")
                    : years + (years == 1 ? " year" : " years") + " with us");
            v.addProperty("IsWished", store.has(type, id, "Wish", asker));
            v.addProperty("IsMessaged", store.has(type, id, "Message", asker));
            v.addProperty("InDays", cel.get("InDays").getAsInt());
            list.add(v);
        }
        list.sort(Comparator.comparingInt(v -> v.get("InDays").getAsInt()));
        list.forEach(v -> v.remove("InDays"));
        JsonObject config = new JsonObject();
        config.addProperty("IsWishEnabled", true);
        config.addProperty("IsMessageEnabled", true);
        config.addProperty("IsCallEnabled", false);
        config.addProperty("IsSMSEnabled", false);
        config.add("Templates", store.seed.getAsJsonArray("celebrationTemplates").deepCopy());
        Call.Reply reply = Call.Reply.ok(list.isEmpty() ? "No celebrations today" : (type.equals("Birthday") ? "Birthdays" : "Anniversaries") + " fetched", Store.array(list));
        reply.body.addProperty("Message", list.isEmpty() ? "No celebrations today" : "");
        return reply.meta("Configuration", config);
    }

    /**
     * POST {ModuleID "Birthday"|"Anniversary", BroadcastID (the person), ActionID (Wish, Message),
     * ActionValue, EmployeeID}: stored per person; every other statistics body goes to ContentApi.
     */
    Call.Reply statistics(Call c) {
        JsonArray items = c.array();
        if (items.size() != 1 || !isCelebration(str(items.get(0).getAsJsonObject(), "ModuleID"))) {
            return content.statistics(c, false);
        }
        JsonObject item = items.get(0).getAsJsonObject();
        String module = str(item, "ModuleID").equalsIgnoreCase("Birthday") ? "Birthday" : "Anniversary";
        String asker = str(StubServer.employeeOf(store, c), "EmployeeID");
        String person = str(item, "BroadcastID");
        if (store.findEmployee(person) == null) {
            throw new Call.ApiError(404, "Unknown employee: " + person);
        }
        String action = store.actionId(str(item, "ActionID"));
        if (action == null) {
            throw new Call.ApiError(400, "Unknown ActionID: " + str(item, "ActionID"));
        }
        boolean remove = c.method.equals("DELETE");
        store.record(module, person, action, asker, str(item, "ActionValue"), remove);
        JsonObject data = new JsonObject();
        data.addProperty("ModuleID", module);
        data.addProperty("BroadcastID", person);
        data.addProperty("ActionID", action);
        return Call.Reply.ok(store.actionNames.get(action) + (remove ? " removed" : " recorded"), data);
    }

    /**
     * GET statistics-detail/{module}/{id}/{action}: who did the action on the person (module
     * Birthday/Anniversary), on the file {id} (module File) or on the post {id} of module {module},
     * and the value they sent.
     */
    Call.Reply detail(Call c) {
        String module = c.var("module");
        String id = c.var("id");
        String action = store.actionId(c.var("action"));
        if (action == null) {
            throw new Call.ApiError(400, "Unknown ActionID: " + c.var("action"));
        }
        if (isCelebration(module)) {
            module = module.equalsIgnoreCase("Birthday") ? "Birthday" : "Anniversary";
        } else if (!module.equals("File") && !store.posts.containsKey(id)) {
            throw new Call.ApiError(404, "Unknown post " + id);
        }
        JsonArray data = new JsonArray();
        synchronized (store) {
            Map<String, Store.Stat> done = store.stats.get(module + "|" + id + "|" + action);
            if (done != null) {
                for (Map.Entry<String, Store.Stat> e : done.entrySet()) {
                    JsonObject who = store.employeeView(store.employees.get(e.getKey()));
                    JsonObject employee = new JsonObject();
                    employee.addProperty("EmployeeID", e.getKey());
                    employee.addProperty("EmployeeName", str(who, "EmployeeName"));
                    employee.addProperty("EmployeeProfilePictureURL", str(who, "EmployeeProfilePictureURL"));
                    JsonObject row = new JsonObject();
                    row.add("Employee", employee);
                    row.addProperty("ActionID", action);
                    row.addProperty("ActionValue", e.getValue().value);
                    data.add(row);
                }
            }
        }
        return Call.Reply.ok(data.size() + " found", data);
    }

    /** GET leaderboard/rules: the points rules (data) and their tags (meta.Tags). */
    Call.Reply rules(Call c) {
        JsonObject seed = store.seed.getAsJsonObject("pointsRules");
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("Rules")) {
            JsonObject rule = e.getAsJsonObject().deepCopy();
            rule.addProperty("ActionID", store.actionIds.get(str(rule, "Action")));
            rule.remove("Action");
            data.add(rule);
        }
        return Call.Reply.ok("Points rules fetched", data).meta("Tags", seed.getAsJsonArray("Tags").deepCopy());
    }

    /** An employee's points in a month: the seeded points, plus (this month) the rules applied to their actions. */
    private int pointsOf(String employeeId, YearMonth month) {
        JsonObject leaderboard = store.seed.getAsJsonObject("leaderboard");
        int monthsAgo = (int) month.until(YearMonth.now(Store.ZONE), java.time.temporal.ChronoUnit.MONTHS);
        int points = 0;
        for (JsonElement e : leaderboard.getAsJsonArray("Months")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("MonthsAgo").getAsInt() == monthsAgo && m.getAsJsonObject("Points").has(employeeId)) {
                points += m.getAsJsonObject("Points").get(employeeId).getAsInt();
            }
        }
        if (monthsAgo == 0) {
            synchronized (store) {
                for (JsonElement e : store.seed.getAsJsonObject("pointsRules").getAsJsonArray("Rules")) {
                    JsonObject rule = e.getAsJsonObject();
                    String suffix = "|" + store.actionIds.get(str(rule, "Action"));
                    for (Map.Entry<String, Map<String, Store.Stat>> s : store.stats.entrySet()) {
                        Store.Stat mine = s.getValue().get(employeeId);
                        if (s.getKey().endsWith(suffix) && mine != null) {
                            int times = str(rule, "IsMultipleAllowed").equals("true") ? mine.count : 1;
                            points += times * Integer.parseInt(str(rule, "Points"));
                        }
                    }
                }
            }
        }
        return points;
    }

    /**
     * GET leaderboard/{employee}/{yyyy}/{MM}: one entry per seed tab, each with its ranking
     * (Others: everyone the tab takes in, most points first) and the asker's own card (Self, with
     * the next milestone and the points still needed for it).
     */
    Call.Reply leaderboard(Call c) {
        JsonObject asker = StubServer.employeeOf(store, c);
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(c.var("year")), Integer.parseInt(c.var("month")));
        } catch (Exception e) {
            throw new Call.ApiError(400, "Year and month are required");
        }
        JsonObject seed = store.seed.getAsJsonObject("leaderboard");
        JsonArray data = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("Tabs")) {
            JsonObject tab = t.getAsJsonObject();
            String sameAs = str(tab, "SameAs");
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject e : store.employees.values()) {
                if (sameAs.isEmpty() || str(e, sameAs).equals(str(asker, sameAs))) {
                    JsonObject view = store.employeeView(e);
                    JsonObject row = new JsonObject();
                    row.addProperty("EmployeeID", str(e, "EmployeeID"));
                    row.addProperty("Title", str(e, "EmployeeName"));
                    row.addProperty("Subtitle", str(e, "Team") + ", " + str(e, "LOBName"));
                    row.addProperty("EmployeeProfilePictureURL", str(view, "EmployeeProfilePictureURL"));
                    row.addProperty("TotalPoints", String.valueOf(pointsOf(str(e, "EmployeeID"), month)));
                    ranked.add(row);
                }
            }
            ranked.sort(Comparator.comparingInt((JsonObject r) -> -Integer.parseInt(str(r, "TotalPoints")))
                    .thenComparing(r -> str(r, "EmployeeID")));
            JsonObject self = new JsonObject();
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).addProperty("Ranking", String.valueOf(i + 1));
                if (str(ranked.get(i), "EmployeeID").equals(str(asker, "EmployeeID"))) {
                    self = ranked.get(i).deepCopy();
                }
            }
            int points = Integer.parseInt(str(self, "TotalPoints").isEmpty() ? "0" : str(self, "TotalPoints"));
            self.addProperty("NextMilestone", "");
            self.addProperty("NextMilestonePoints", "0");
            for (JsonElement m : seed.getAsJsonArray("Milestones")) {
                int target = m.getAsJsonObject().get("Points").getAsInt();
                if (target > points) {
                    self.addProperty("NextMilestone", str(m.getAsJsonObject(), "Name"));
                    self.addProperty("NextMilestonePoints", String.valueOf(target - points));
                    break;
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("Title", str(tab, "Title"));
            entry.add("Others", Store.array(ranked));
            entry.add("Self", self);
            data.add(entry);
        }
        return Call.Reply.ok("Leaderboard for " + month, data);
    }
}

// Stand-in for the maker's backend: surveys and course feedback (feedback/record), the learning
// posts' per-employee quiz state (questions tagged with their post, feedback attempts, flash-card
// files) and certificates by month. Quiz attempts and points come in as the statistics actions
// Attempt and ScoredPoints (ContentApi); a question bank's next quiz is the single-post read.
// Request and reply keys are listed in stubs/server/REQUESTS.md.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import static stub.server.Store.str;

final class LearningApi {

    private final Store store;
    /** Every survey or course-feedback submission: {EmployeeID, ModuleID, BroadcastID, Category, AttemptCount, TimeTaken, Answers, CreatedAt}. */
    private final List<JsonObject> submissions = new ArrayList<>();

    LearningApi(Store store) {
        this.store = store;
        store.learningView = this::view;
    }

    void register(StubServer.Router r) {
        r.route("/api/feedback/record", this::record);
        r.route("/api/certificates/{employee}/{year}/{month}", this::certificates);
    }

    private int submitted(String broadcastId, String employeeId) {
        int n = 0;
        for (JsonObject s : submissions) {
            if (str(s, "BroadcastID").equals(broadcastId) && str(s, "EmployeeID").equals(employeeId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * POST /api/feedback/record {EmployeeID, ModuleID, Category (feedback|training), AttemptCount,
     * TimeTaken, Answers[{QuestionID, BroadcastID, QuestionType, Element, IsOptional, UserAnswerId,
     * UserAnswerValue}]}: stored as one attempt of the post the answers belong to.
     */
    Call.Reply record(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        JsonObject body = c.object();
        JsonArray answers = body.has("Answers") && body.get("Answers").isJsonArray() ? body.getAsJsonArray("Answers") : new JsonArray();
        if (answers.size() == 0) {
            throw new Call.ApiError(400, "Answers are required");
        }
        String broadcastId = str(answers.get(0).getAsJsonObject(), "BroadcastID");
        JsonObject post = store.posts.get(broadcastId);
        if (post == null) {
            throw new Call.ApiError(404, "Unknown post " + broadcastId);
        }
        for (JsonElement a : answers) {
            JsonObject answer = a.getAsJsonObject();
            if (!Boolean.parseBoolean(str(answer, "IsOptional")) && str(answer, "UserAnswerValue").isEmpty()) {
                throw new Call.ApiError(400, "Please answer all questions to continue");
            }
        }
        synchronized (store) {
            int limit = str(post, "AttemptLimit").isEmpty() ? 0 : Integer.parseInt(str(post, "AttemptLimit"));
            int done = Math.max(submitted(broadcastId, employee), Integer.parseInt(store.total(post, "Attempt", employee)));
            if (str(post, "Type").equals("feedback") && limit > 0 && done >= limit) {
                throw new Call.ApiError(409, "You already attempted " + done + " from Attempt Limit " + limit);
            }
            JsonObject s = new JsonObject();
            s.addProperty("EmployeeID", employee);
            s.addProperty("ModuleID", str(post, "ModuleID"));
            s.addProperty("BroadcastID", broadcastId);
            s.addProperty("Category", str(body, "Category"));
            s.addProperty("AttemptCount", str(body, "AttemptCount"));
            s.addProperty("TimeTaken", str(body, "TimeTaken"));
            s.add("Answers", answers.deepCopy());
            s.addProperty("CreatedAt", Store.dateTime(System.currentTimeMillis() / 1000));
            submissions.add(s);
            JsonObject data = new JsonObject();
            data.addProperty("BroadcastID", broadcastId);
            data.addProperty("AttemptCount", String.valueOf(submitted(broadcastId, employee)));
            return Call.Reply.ok("Feedback recorded", data);
        }
    }

    /**
     * A learning post as the employee sees it: each question names its post; feedback questions
     * carry the employee's feedback attempts (a survey's AttemptCount counts them too);
     * FeedbacksCount; a course's FlashCards become flash-card FileInfo entries.
     */
    void view(JsonObject v, String employeeId) {
        String b = str(v, "BroadcastID");
        if (v.has("Questions")) {
            int feedbacks = 0;
            String attempts = String.valueOf(submitted(b, employeeId));
            for (JsonElement q : v.getAsJsonArray("Questions")) {
                JsonObject question = q.getAsJsonObject();
                question.addProperty("BroadcastID", b);
                question.addProperty("ModuleID", str(v, "ModuleID"));
                if (str(question, "QuestionType").equalsIgnoreCase("Feedback")) {
                    feedbacks++;
                    question.addProperty("AttemptCount", attempts);
                }
            }
            v.addProperty("FeedbacksCount", String.valueOf(feedbacks));
            if (str(v, "Type").equals("feedback")) {
                v.addProperty("AttemptCount", String.valueOf(Math.max(Integer.parseInt(attempts), Integer.parseInt(str(v, "AttemptCount")))));
            }
        }
        JsonElement cards = v.remove("FlashCards");
        if (cards != null) {
            JsonArray files = v.getAsJsonArray("FileInfo");
            int i = files.size();
            for (JsonElement card : cards.getAsJsonArray()) {
                JsonObject c = card.getAsJsonObject();
                JsonObject f = new JsonObject();
                f.addProperty("FileID", b + (++i));
                f.addProperty("ModuleID", str(v, "ModuleID"));
                f.addProperty("BroadcastID", b);
                f.addProperty("Type", "flashcard");
                f.addProperty("Name", str(c, "Name"));
                f.addProperty("FCType", str(c, "FCType"));
                f.addProperty("FCDescription", str(c, "FCDescription"));
                String file = str(c, "File");
                f.addProperty("RemoteURL", file.isEmpty() ? "" : store.fileUrl(file));
                f.addProperty("ThumbnailURL", file.isEmpty() ? "" : store.fileUrl(file));
                f.addProperty("Size", "0");
                f.addProperty("Priority", String.valueOf(i));
                files.add(f);
            }
        }
    }

    /**
     * GET /api/certificates/{employee}/{yyyy}/{MM}: the employee's certificates (posts of the
     * Certificate module) of that month: data[{BroadcastID, Title, FileURL, FileSize, FileInfo}].
     */
    Call.Reply certificates(Call c) {
        String employee = str(StubServer.employeeOf(store, c), "EmployeeID");
        int year = Integer.parseInt(c.var("year"));
        int month = Integer.parseInt(c.var("month"));
        if (month < 1 || month > 12) {
            throw new Call.ApiError(400, "The month must be 01 to 12");
        }
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonObject module : store.modules.values()) {
                if (!str(module, "ModuleName").equals("Certificate")) {
                    continue;
                }
                for (JsonObject p : store.postsOf(str(module, "ModuleID"), employee)) {
                    ZonedDateTime at = Instant.ofEpochSecond(Long.parseLong(str(p, "UnixTimestamp"))).atZone(Store.ZONE);
                    JsonArray files = p.getAsJsonArray("FileInfo");
                    if (at.getYear() == year && at.getMonthValue() == month && files.size() > 0) {
                        JsonObject file = files.get(0).getAsJsonObject();
                        JsonObject cert = new JsonObject();
                        cert.addProperty("BroadcastID", str(p, "BroadcastID"));
                        cert.addProperty("Title", str(p, "Title"));
                        cert.addProperty("FileURL", str(file, "RemoteURL"));
                        cert.addProperty("FileSize", str(file, "Size"));
                        cert.add("FileInfo", files.deepCopy());
                        data.add(cert);
                    }
                }
            }
        }
        return Call.Reply.ok(data.size() + " certificates", data);
    }
}

/*
 * Every save funnels into the four-argument save. It adds a ModuleID that the post lacks, builds a
 * Universal from the JSON and passes its row to AsyncDbManager.upsert, stores its comments, then
 * fills the given bean from the same JSON. The typed savers only choose the bean, and convert the
 * project's own JsonObject to Gson by reparsing its text. The sync savers also store the reply's
 * meta in the preferences. saveLibrary rebuilds a module's knowledge-bank or sales-assist rows,
 * getDependentBroadcast reads a linked post back, and the update methods change one column of a
 * stored post.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.application.beans.Announcement;
import com.application.beans.Award;
import com.application.beans.BaseBroadcast;
import com.application.beans.CustomLeaderBoard;
import com.application.beans.DatabaseListener;
import com.application.beans.DependentBroadcastID;
import com.application.beans.EmployeeDetail;
import com.application.beans.Event;
import com.application.beans.ProductLibrary;
import com.application.beans.QuizList;
import com.application.beans.Recruitment;
import com.application.beans.Todo;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Stores the posts of server replies, whatever screen, sync or push brought them: each post goes
 * into BroadcastContract (replacing the stored copy of the same module and broadcast id) and comes
 * back read into the bean of its type, handed to the listener when one is given. Also answers
 * whether a post's dependency (its LinkedBroadcast) is read, and keeps the reply meta the screens
 * read from the preferences.
 */
public class DependentBroadcastHelper {

    public static final String TAG = DependentBroadcastHelper.class.getSimpleName();

    /** The one save: the post into BroadcastContract (its comments into CommentEntryContract), then into the bean. */
    public static <T extends BaseBroadcast> T save(JsonObject json, String moduleId, ContentResolver resolver, T bean) {
        try {
            // The post's own ModuleID wins. The caller's id is added only when it is non-empty and
            // not "-1", and the private overload below passes "", so those posts keep only their
            // own id.
            if (!json.has("ModuleID") && !TextUtils.isEmpty(moduleId) && !moduleId.equals("-1")) {
                json.addProperty("ModuleID", moduleId);
            }
            Universal universal = new Universal();
            universal.dataSetter(json);
            AsyncDbManager.getInstance().upsert(resolver, BroadcastContract.CONTENT_URI, universal.insertIntoDatabase());
            universal.saveBroadcastCommentsToDatabase(resolver);
            // The bean is filled only after the database writes, so if a write fails the bean is
            // returned unfilled.
            bean.dataSetter(json);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return bean;
    }

    private static <T extends BaseBroadcast> T save(JsonObject json, ContentResolver resolver, T bean, DatabaseListener listener) {
        save(json, "", resolver, bean);
        // The listener is called even when the save failed, and it receives the bean as it stands.
        if (listener != null) {
            listener.onCompleteAction(bean);
        }
        return bean;
    }

    private static JsonObject gson(Object json) {
        // The argument's toString must be a JSON object, or parsing throws. In the
        // unnamed.JsonObject overloads, this runs before save's try, so those errors reach the
        // caller.
        return JsonParser.parseString(json.toString()).getAsJsonObject();
    }

    private static ContentResolver resolver() {
        return ApplicationLoader.getContext().getContentResolver();
    }

    public static void saveAnnouncement(JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(json, resolver, new Announcement(), listener); }

    /**
     * Mobcast posts are read into an Announcement bean, the same as announcements.
     */
    public static void saveMobcast(JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(json, resolver, new Announcement(), listener); }

    public static void saveAward(JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(json, resolver, new Award(), listener); }

    public static void saveAward(unnamed.JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(gson(json), resolver, new Award(), listener); }

    public static void saveEvent(JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(json, resolver, new Event(), listener); }

    public static void saveEvent(unnamed.JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(gson(json), resolver, new Event(), listener); }

    public static void saveRecruitment(JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(json, resolver, new Recruitment(), listener); }

    public static void saveRecruitment(unnamed.JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(gson(json), resolver, new Recruitment(), listener); }

    public static void saveQuiz(JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(json, resolver, new QuizList(), listener); }

    /**
     * Training posts use the QuizList bean, the same as quizzes.
     */
    public static void saveTraining(JsonObject json, ContentResolver resolver, DatabaseListener listener) { save(json, resolver, new QuizList(), listener); }

    /** To-do posts (todo, customtodo, customtodoapproval). */
    public static BaseBroadcast saveBroadcast(JsonObject json, ContentResolver resolver) { return save(json, resolver, new Todo(), null); }

    public static Todo saveTodo(JsonObject json, ContentResolver resolver) { return save(json, resolver, new Todo(), null); }

    public static CustomLeaderBoard saveCustomLeaderBoard(JsonObject json, ContentResolver resolver) { return save(json, resolver, new CustomLeaderBoard(), null); }

    /** Content posts (type 41): a product-library item, else a leaderboard. */
    public static BaseBroadcast saveContentBroadcast(JsonObject json, ContentResolver resolver) {
        // Any Type other than productlibrary (in any case), including a null Type, is read as a
        // leaderboard.
        boolean leaderboard = !"productlibrary".equalsIgnoreCase(EmployeeDetail.read(json, "Type"));
        return leaderboard ? save(json, resolver, new CustomLeaderBoard(), null) : save(json, resolver, new ProductLibrary(), null);
    }

    public static BaseBroadcast saveDiscussionBroadcast(JsonObject json, ContentResolver resolver) { return save(json, resolver, new BaseBroadcast(), null); }

    /**
     * A post fetched again (after a quiz attempt, or by the sync): the server's copy, with its
     * attempts and scores, replaces the stored one whatever the flags say.
     */
    public static void saveBroadcast(unnamed.JsonObject json, boolean overwrite, boolean notify) { save(gson(json), "", resolver(), new QuizList()); }

    public static void saveQuestionBank(unnamed.JsonObject json, boolean overwrite, boolean notify) { saveBroadcast(json, overwrite, notify); }

    /** A post of a sync reply, with the reply for its meta and the module asked for. */
    public static void saveAnnouncement(unnamed.JsonObject json, unnamed.JsonObject response, String moduleId) {
        save(gson(json), moduleId, resolver(), new Announcement());
        // The meta is stored even when the post's save failed, since save catches its own errors.
        // A meta error here, though, reaches the caller.
        saveMeta(response, moduleId);
    }

    public static void saveConference(unnamed.JsonObject json, unnamed.JsonObject response, String moduleId) { saveAnnouncement(json, response, moduleId); }

    public static void saveTargetedNotification(unnamed.JsonObject json, unnamed.JsonObject response, String moduleId) { saveAnnouncement(json, response, moduleId); }

    public static void saveCourse(unnamed.JsonObject json, unnamed.JsonObject response, String moduleId, boolean overwrite) { saveAnnouncement(json, response, moduleId); }

    /** Every post of a posts reply, and its meta. */
    public static void saveFromJson(unnamed.JsonObject response, String moduleId) {
        try {
            JsonObject reply = gson(response);
            // A reply without a data array saves no posts, but its meta is still stored.
            if (reply.has("data") && reply.get("data").isJsonArray()) {
                for (JsonElement post : reply.getAsJsonArray("data")) {
                    // The BaseBroadcast bean is dropped; only the database rows matter here.
                    save(post.getAsJsonObject(), moduleId, resolver(), new BaseBroadcast());
                }
            }
            saveMeta(response, moduleId);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The sync's reply of the knowledge bank or sales assist module in place of its stored rows:
     * a knowledge-bank entry per post (its Type: documents, checklists or faqs), a sales-assist
     * product per post with a row per file.
     */
    public static void saveLibrary(String response, String moduleId) {
        try {
            JsonArray posts = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
            // moduleId must parse as an int. Otherwise NumberFormatException is caught and nothing
            // has been deleted yet.
            boolean knowledgeBank = AppUtils.getModuleName(Integer.parseInt(moduleId)).equalsIgnoreCase("KnowledgeBank");
            Uri uri = knowledgeBank ? KnowledgeBankContract.CONTENT_URI : SalesAssistTable.CONTENT_URI;
            // The module's rows are deleted before the reply is stored and each insert stands
            // alone, so a failure partway through leaves only the rows inserted before it.
            resolver().delete(uri, knowledgeBank ? "_knowledge_bank_module_id=?" : "_sales_assist_module_id=?", new String[]{moduleId});
            for (JsonElement element : posts) {
                JsonObject post = element.getAsJsonObject();
                // Entries pair a column with the JSON key it reads, taken two at a time below; for
                // example, the post's Title goes into _knowledge_bank_title. The sales-assist list
                // copies TagID into both its tag columns.
                String[] keys = knowledgeBank ? new String[]{"_knowledge_bank_id", "BroadcastID", "_knowledge_bank_tag_id", "TagID",
                        "_knowledge_bank_title", "Title", "_knowledge_bank_desc", "Description", "_knowledge_bank_is_optional", "IsOptional",
                        "_knowledge_bank_is_show_na", "IsShowNA", "_knowledge_bank_priority", "Priority", "_knowledge_bank_type", "Type"}
                        : new String[]{"_sales_assist_id", "BroadcastID", "_sales_assist_title", "Title", "_sales_assist_tag_id", "TagID",
                        "_sales_assist_priority", "Priority", "_sales_assist_file_tag_id", "TagID"};
                ContentValues values = new ContentValues();
                for (int i = 0; i < keys.length; i += 2) {
                    values.put(keys[i], EmployeeDetail.read(post, keys[i + 1]));
                }
                values.put(knowledgeBank ? "_knowledge_bank_module_id" : "_sales_assist_module_id", moduleId);
                // A knowledge-bank post becomes one row. A sales-assist post goes on below to
                // become one row per file.
                if (knowledgeBank) {
                    resolver().insert(uri, values);
                    continue;
                }
                values.put("_sales_assist_file_module_id", moduleId);
                // values is reused across files: the product's columns stay and each file
                // overwrites the file columns, so every row holds the product plus one file. A
                // product with an empty FileInfo array gets no row.
                for (JsonElement file : post.getAsJsonArray("FileInfo")) {
                    String[] fileKeys = {"_sales_assist_file_id", "FileID", "_sales_assist_file_type", "Type", "_sales_assist_file_name", "Name",
                            "_sales_assist_file_is_shareable", "IsSharing", "_sales_assist_file_priority", "Priority",
                            "_sales_assist_file_link", "RemoteURL", "_sales_assist_file_thumb_file_link", "ThumbnailURL", "_sales_assist_file_size", "Size"};
                    for (int i = 0; i < fileKeys.length; i += 2) {
                        values.put(fileKeys[i], EmployeeDetail.read(file.getAsJsonObject(), fileKeys[i + 1]));
                    }
                    resolver().insert(uri, values);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private static void saveMeta(unnamed.JsonObject response, String moduleId) {
        JsonObject reply = gson(response);
        // A reply without a meta object leaves the preferences unchanged.
        if (reply.has("meta") && reply.get("meta").isJsonObject()) {
            saveMeta(reply.getAsJsonObject("meta"), moduleId);
        }
    }

    /**
     * A posts reply's meta: the event decline reasons, the award congratulation templates (each
     * as comma-separated text) and the product-library tags.
     */
    public static void saveMeta(JsonObject meta, String moduleId) {
        try {
            PreferenceStore store = ApplicationLoader.getInstance().getPreferences();
            // Each preference is written only when its part is present, so a meta without Decline
            // keeps the decline reasons stored before.
            if (meta.has("Decline") && meta.get("Decline").isJsonObject() && meta.getAsJsonObject("Decline").has("Reasons")) {
                store.setDeclineReasons(joined(meta.getAsJsonObject("Decline").get("Reasons")));
            }
            if (meta.has("Congratulate") && meta.get("Congratulate").isJsonObject() && meta.getAsJsonObject("Congratulate").has("Templates")) {
                store.setCongratulateTemplates(joined(meta.getAsJsonObject("Congratulate").get("Templates")));
            }
            if (meta.has("Tags") && meta.get("Tags").isJsonArray()) {
                // The whole meta object is stored as text, not only its Tags.
                store.setMetaProductLibrary(meta.toString());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private static String joined(JsonElement array) {
        // For example, ["Busy","Travelling"] becomes Busy,Travelling. Quotes and brackets inside a
        // value are removed too, and a comma inside a value reads as a separator.
        return array.toString().replace("\"", "").replace("[", "").replace("]", "");
    }

    /**
     * The post that linkedBroadcastId names. With no link the dependency counts as read; a link to
     * a post not stored here counts as unread, with no title.
     */
    public static DependentBroadcastID getDependentBroadcast(Context context, String linkedBroadcastId) {
        // An empty id, "0" or "null" in any case means no link. The dependency then comes back
        // empty and marked read.
        if (TextUtils.isEmpty(linkedBroadcastId) || linkedBroadcastId.equals("0") || linkedBroadcastId.equalsIgnoreCase("null")) {
            return new DependentBroadcastID("", "", "", "", "", "", "", true);
        }
        try (Cursor cursor = context.getContentResolver().query(BroadcastContract.CONTENT_URI, null, "_broadcastid=?",
                new String[]{linkedBroadcastId}, null)) {
            // Several stored rows can share this broadcast id under different modules, and the
            // query has no sort order, so the first row the cursor returns is used.
            ArrayList<Universal> posts = cursor == null ? new ArrayList<Universal>() : Universal.retrieveFromDatabase(cursor);
            if (!posts.isEmpty()) {
                Universal post = posts.get(0);
                return new DependentBroadcastID(post.getModuleID(), post.getBroadcastID(), post.getTitle(), post.getType(),
                        post.getIsApproved(), post.getLinkedBroadcast(), AppUtils.getCategory(post.getModuleID()), post.getIsRead());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // This is also reached when the query fails. The linked id is kept, with the dependency
        // marked unread.
        return new DependentBroadcastID("", linkedBroadcastId, "", "", "", "", "", false);
    }

    private static void update(Context context, Uri uri, String column, String value, String moduleId, String broadcastId) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            // Only the row matching both module and broadcast id changes. Failures are logged, not
            // thrown.
            context.getContentResolver().update(uri, values, "_moduleid=? AND _broadcastid=?", new String[]{moduleId, broadcastId});
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** A to-do's status as shown: 0 assigned, 1 submitted, 2 approved, 3 rejected. */
    public static void updateBroadcastStatus(Context context, String moduleId, String broadcastId, String status) {
        update(context, BroadcastContract.CONTENT_URI, "_isapproved", status, moduleId, broadcastId);
    }

    /** An approval decided ("true" approved, "false" rejected) in the to-do manager's posts. */
    public static void updateTodoApproval(Context context, String moduleId, String broadcastId, String approved) {
        // "true" in any case stores 2, and anything else, null included, stores 3. These are the
        // approved and rejected codes used by updateBroadcastStatus.
        update(context, PostsContract.CONTENT_URI, "_isapproved", Boolean.parseBoolean(approved) ? "2" : "3", moduleId, broadcastId);
    }
}

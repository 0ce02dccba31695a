/*
 * Fetches broadcast feeds, comments, discussion threads and statistics from the portal API on
 * background threads, then stores the results or hands them back. Most instance methods wrap the
 * caller's Activity in a WeakReference and start one of the nested AsyncTask classes on the thread
 * pool executor; syncStatistics instead passes its BaseActivity directly and uses execute(). Each
 * task builds a URL or JSON body, sends it through HttpClient2 and parses the response, and the
 * broadcast, discussion and request tasks then report through a listener unless the Activity has
 * been destroyed. The static comment methods use bare Threads: one writes rows through the content
 * resolver, and the other blocks until it can return the raw response. Broadcast items are
 * persisted through DependentBroadcastHelper and converted to Universal objects before the
 * listener receives them.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.application.beans.Actions;
import com.application.beans.Announcement;
import com.application.beans.ApiResponse;
import com.application.beans.Award;
import com.application.beans.BaseBroadcast;
import com.application.beans.BulkComment;
import com.application.beans.CompletionListener;
import com.application.beans.CustomLeaderBoard;
import com.application.beans.DatabaseListener;
import com.application.beans.DiscussionForumCommentCompletionListener;
import com.application.beans.DiscussionForumCompletionListener;
import com.application.beans.DiscussionForumItem;
import com.application.beans.Event;
import com.application.beans.MobcastComment;
import com.application.beans.ProductLibrary;
import com.application.beans.QuizList;
import com.application.beans.Recruitment;
import com.application.beans.ResponseListener;
import com.application.beans.Todo;
import com.application.beans.Universal;
import com.application.ui.activity.BaseActivity;
import com.application.utils.ApplicationLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Holds one shared instance, reached through getInstance(). The instance methods start tasks,
 * while the comment-fetching methods are static and need no instance.
 */
public class BroadcastCommentManager {
    /**
     * Tag for the Logger calls and for every HttpClient2 call in this class; the nested tasks read
     * it through getTag().
     */
    public static final String LOG_TAG = "c7";
    /**
     * Set by the first getInstance() call. Once it is set, calling the constructor throws.
     */
    public static BroadcastCommentManager instance;
    /**
     * Raw body of the latest fetchBulkComments response. With several calls in flight it holds
     * whichever thread wrote last, whereas each call's own return value belongs to that call.
     */
    public static String lastBulkResponse;

    public static String getTag() {
        return LOG_TAG;
    }


    /**
     * Throws if an instance already exists. getInstance() performs the first construction and then
     * stores the result.
     */
    public BroadcastCommentManager() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the  single instance of this class");

        }

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BroadcastCommentManager getInstance() {
        if (instance == null) {
            instance = new BroadcastCommentManager();
        }
        return instance;
    }


    /**
     * Call this method to send comment requests in bulk to be fetched
     *
     * @param requestArray Jsonarray of all the requests
     */
    public static void syncBulkComments(final JsonArray requestArray) {
        // Every step, including building and starting the thread, sits inside this try, so a
        // failure is only logged and the caller gets no signal either way.
        try {
            final Context mContext = ApplicationLoader.getContext();
            final ContentResolver resolver = mContext.getContentResolver();
            // Runs on a plain thread with no callback. Results reach the app only through rows
            // inserted into BroadcastContract and CommentEntryContract.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        //Start requesting for comments
                        String url = "https://portal.example/api/comments/bulk/fetch/cloned";
                        Logger.debug(getTag(), url);

                        // Sends the request array as the body, with method argument 1, and returns
                        // the raw response text. The isEmpty check below handles a blank result.
                        String response = HttpClient2.sendArray(1, url, new JsonRequestBody(requestArray.toString()), getTag(), null, null);
                        // Starts as an empty object, so a blank or unparsable response fails the
                        // has("data") check and nothing is written.
                        JsonObject responseObj = new JsonObject();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // A body that is valid JSON but not an object also throws here and
                                // leaves responseObj empty.
                                responseObj = JsonParser.parseString(response).getAsJsonObject();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // If the data key is missing or JSON null, the whole response is skipped.
                        if (responseObj.has("data") && !responseObj.get("data").isJsonNull()) {
                            JsonArray jsonArray = responseObj.get("data").getAsJsonArray();
                            // Each element covers one broadcast's comments. A failing element is
                            // logged and the loop continues with the next one.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                BulkComment bulkComment = new BulkComment();

                                try {
                                    // BulkComment reads the module ID, the broadcast ID and the
                                    // comment list string from the element.
                                    bulkComment.dataSetter(jsonArray.get(i).getAsJsonObject());

                                    // The comments arrive as a string that holds a JSON array, so
                                    // it is parsed again to count them and to pick the last one.
                                    JsonArray broadcastCommentsArr = JsonParser.parseString(bulkComment.getBroadcastComments()).getAsJsonArray();
                                    ContentValues values = new ContentValues();
                                    values.put("_moduleid", bulkComment.getModuleID());
                                    values.put("_broadcastid", bulkComment.getBroadcastID());
                                    // Example: three comments give "_totalbroadcastcomments" = "3"
                                    // and a recent comment holding only the third, wrapped as a
                                    // one-element array string. Zero comments give "0", and the
                                    // values carry no _recentcomment key.
                                    values.put("_totalbroadcastcomments", String.valueOf(broadcastCommentsArr.size()));
                                    //Check if the array is not empty
                                    if (broadcastCommentsArr.size() > 0) {
                                        //add the last comment to the content values
                                        JsonArray recentCommentArr = new JsonArray();
                                        // Indexing at size()-1 is safe only because of the size
                                        // check above.
                                        recentCommentArr.add(broadcastCommentsArr.get(broadcastCommentsArr.size() - 1));
                                        values.put("_recentcomment", recentCommentArr.toString());
                                    }

                                    // Writes the per-broadcast summary row, keyed by module and
                                    // broadcast IDs, before the individual comments are saved
                                    // below.
                                    AsyncDbManager.getInstance().insert(mContext, resolver, BroadcastContract.CONTENT_URI,
                                            values, false,
                                            "", null);
                                    // and each comment its CommentEntryContract row (the comment sheet's list)
                                    Universal post = new Universal();
                                    // The same element is parsed a second time, now as a
                                    // Universal. Its saveBroadcastCommentsToDatabase stores each
                                    // comment through the resolver.
                                    post.dataSetter(jsonArray.get(i).getAsJsonObject());
                                    post.saveBroadcastCommentsToDatabase(resolver);
                                } catch (Exception e) {
                                    Logger.error(getTag(), e);
                                }


                            }

                        }
                    } catch (Exception e) {
                        Logger.error(getTag(), e);
                    }
                }
            };
            // Returns as soon as the thread starts. The caller sees results only by reading the
            // tables afterwards.
            thread.start();
        } catch (Exception ee) {
            Logger.error(LOG_TAG, ee);
        }

    }

    /**
     * Call this method to send comment requests in bulk to be fetched
     * For a single broadcast/item
     */
    public static void fetchCommentsFor(String moduleID, String broadcastID) {
        // Builds a one-element request for a single broadcast with an empty Timestamp and passes
        // it to syncBulkComments, so this returns before the network call finishes. Example:
        // module "5" and broadcast "77" send [{"ModuleID":"5","BroadcastID":"77","Timestamp":""}].
        try {
            JsonArray requestArray = new JsonArray();
            JsonObject requestObj = new JsonObject();
            requestObj.addProperty("ModuleID", moduleID);
            requestObj.addProperty("BroadcastID", broadcastID);
            requestObj.addProperty("Timestamp", "");
            requestArray.add(requestObj);
            syncBulkComments(requestArray);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

    }

    /**
     * Sends the same bulk request as syncBulkComments but returns the raw response instead of
     * storing it. The thread is joined immediately, so the caller waits for the whole network
     * round trip.
     */
    public static String fetchBulkComments(final JsonArray requestArray) {
        ArrayList<String> errorLists = new ArrayList<>();
        // A one-element array lets the anonymous thread write a result that the outer method reads
        // after join().
        final String[] bulkResponse = new String[1];
        try {
            final ContentResolver resolver = ApplicationLoader.getContext().getContentResolver();

            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String url = "https://portal.example/api/comments/bulk/fetch/cloned";
                        Logger.debug(getTag(), url);

                        bulkResponse[0] = HttpClient2.sendArray(1, url, new JsonRequestBody(requestArray.toString()), getTag(), null, null);
                        // Also copies the response to the static field, for code that reads it
                        // later.
                        lastBulkResponse = bulkResponse[0];
                    } catch (Exception e) {
                        Logger.error(getTag(), e);
                    }
                }
            };
            thread.start();
            // join() makes the thread's write to bulkResponse[0] visible here. If the wait is
            // interrupted, the exception is logged and the method returns whatever is set, which
            // may be null.
            thread.join();
        } catch (Exception ee) {
            Logger.error(LOG_TAG, ee);
        }


        // The result is returned from a per-call holder. The shared static field is also updated.
        return bulkResponse[0];
    }

    /**
     * Convenience entry that keeps existing list data by passing clearExisting as false.
     */
    public void fetchBroadcasts(Activity activity, String moduleId,
                                String lastBroadcastID,
                                String listType,
                                String requestType,
                                String lastOffset,
                                boolean isNewer,
                                String newerBroadCastResponse,
                                String olderBroadCastResponse,
                                boolean showLoading,
                                String message,
                                CompletionListener listener,
                                boolean showSimilarCard) {
        fetchBroadcastsWithFlag(activity, moduleId, lastBroadcastID, listType, requestType, lastOffset, isNewer, newerBroadCastResponse,
                olderBroadCastResponse, showLoading, message, listener, showSimilarCard, false);
    }

    /**
     * Passes clearExisting on as the task's refreshList, which reaches HttpClient2, and fills the
     * three extra queries with empty strings.
     */
    public void fetchBroadcastsWithFlag(Activity activity, String moduleId,
                                        String lastBroadcastID,
                                        String listType,
                                        String requestType,
                                        String lastOffset,
                                        boolean isNewer,
                                        String newerBroadCastResponse,
                                        String olderBroadCastResponse,
                                        boolean showLoading,
                                        String message,
                                        CompletionListener listener,
                                        boolean showSimilarCard,
                                        boolean clearExisting) {
        startBroadcastTask(activity, moduleId, lastBroadcastID, listType, requestType, lastOffset, isNewer, newerBroadCastResponse,
                olderBroadCastResponse, showLoading, message, listener, showSimilarCard, clearExisting, "", "", "");
    }

    /**
     * Runs the fetch on AsyncTask's thread pool executor, so several fetches can run at once. The
     * Activity is held weakly, so a pending task does not keep it alive.
     */
    public void startBroadcastTask(Activity activity, String moduleId,
                                   String lastBroadcastID,
                                   String listType,
                                   String requestType,
                                   String lastOffset,
                                   boolean isNewer,
                                   String newerBroadCastResponse,
                                   String olderBroadCastResponse,
                                   boolean showLoading,
                                   String message,
                                   CompletionListener listener,
                                   boolean showSimilarCard,
                                   boolean refreshList,
                                   String extraQuery1, String extraQuery2, String extraQuery3) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        new BroadcastFetchTask(activityWeakReference, moduleId, lastBroadcastID, listType, requestType, lastOffset,
                isNewer, newerBroadCastResponse, olderBroadCastResponse, showLoading, message,
                listener, showSimilarCard, refreshList, extraQuery1, extraQuery2, extraQuery3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                null, null, null);
    }

    /**
     * Starts a DiscussionListTask on the pool executor. The listener receives the parsed forum
     * items in onPostExecute.
     */
    public void fetchDiscussionForum(Activity activity, String moduleId, String listType,
                                     String searchKeyword,
                                     boolean isNewer,
                                     String newerResponse,
                                     String olderResponse,
                                     boolean showLoading,
                                     String message,
                                     DiscussionForumCompletionListener listener,
                                     boolean showSimilarCard) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        new DiscussionListTask(activityWeakReference, moduleId, listType, searchKeyword, isNewer, newerResponse,
                olderResponse, showLoading, message,
                listener, showSimilarCard).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                null, null, null);
    }

    /**
     * Starts a DiscussionReplyTask on the pool executor. The listener receives the parsed replies
     * in onPostExecute.
     */
    public void fetchDiscussionReplies(Activity activity, String broadcastID,
                                       String replyID,
                                       boolean isNewer,
                                       String newerResponse,
                                       String olderResponse,
                                       boolean showLoading,
                                       String message,
                                       DiscussionForumCommentCompletionListener listener,
                                       boolean showSimilarCard) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        new DiscussionReplyTask(activityWeakReference, broadcastID, replyID, isNewer, newerResponse,
                olderResponse, showLoading, message,
                listener, showSimilarCard).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                null, null, null);
    }

    /**
     * Uses execute(), which runs on AsyncTask's serial executor, unlike the other tasks here.
     * Results are written straight into BroadcastContract and nothing is reported back.
     */
    public void syncStatistics(BaseActivity activity, ArrayList<Universal> moduleIds) {
        new StatisticsSyncTask(activity, moduleIds).execute();
    }

    /**
     * Modal variant: the task dismisses the progress dialog when it finishes, unless the Activity
     * was destroyed first.
     */
    public void sendRequest(Activity activity, int postData, String endPoint, String removeUser, boolean showLoader, String message, ResponseListener listener) {
        sendRequestInternal(activity, postData, endPoint, removeUser, showLoader, message, listener, true);
    }

    /**
     * postData becomes the HttpClient2 method argument, and removeUser becomes the body sent to
     * endPoint.
     */
    public void sendRequestInternal(Activity activity, int postData, String endPoint, String removeUser, boolean show, String msg, ResponseListener listener, boolean isModal) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        new RequestTask(activityWeakReference, postData, endPoint, removeUser, listener, show, msg, isModal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                null, null, null);
    }

    /**
     * Loads one page of a module's broadcast feed and saves each item through
     * DependentBroadcastHelper. It reports the converted list once every item has been either
     * stored or skipped.
     */
    public static class BroadcastFetchTask extends AsyncTask<String, String, String> {
        public WeakReference<Activity> activityWeakReference;
        public String lastBroadcastID;
        public String moduleId;
        /**
         * Set to "0" when the caller passes null or empty. "0" selects the cursor-aware request
         * paths in doInBackground.
         */
        public String listType = "0";
        public String requestType;
        public String lastOffset;
        public String newerBroadCastResponse;
        public String olderBroadCastResponse;
        public boolean isNewerRequest;
        public CompletionListener completionListener;
        public boolean refreshList = false;
        public boolean showSimilarCard;
        /**
         * Filled by the save callbacks. The empty-response and malformed-response paths replace it
         * with a new empty list before calling the listener.
         */
        public ArrayList<Universal> broadcastList = new ArrayList<>();
        public boolean isResponseValid;
        /**
         * Starts at 1001. doInBackground changes it to 1003 for a newer page or 1002 for an older
         * page, and it is passed to every listener call.
         */
        public int resultThroughEmployeeType = 1001;
        public boolean showLoading;
        public String message;
        public String extraQuery1 = "";
        public String extraQuery2 = "";
        public String extraQuery3 = "";
        /**
         * Counts items that were not stored because their Type is empty or unlisted. Together with
         * broadcastList.size(), it shows when every item of the page is done.
         */
        private int skippedCount;

        public BroadcastFetchTask(WeakReference<Activity> activityWeakReference, String moduleId,
                                  String lastBroadcastID,
                                  String listType,
                                  String requestType,
                                  String lastOffset,
                                  boolean isNewerRequest,
                                  String newerBroadCastResponse,
                                  String olderBroadCastResponse,
                                  boolean showLoading,
                                  String message,
                                  CompletionListener completionListener,
                                  boolean showSimilarCard,
                                  boolean refreshList,
                                  String extraQuery1,
                                  String extraQuery2,
                                  String extraQuery3) {
            this.activityWeakReference = activityWeakReference;
            this.lastBroadcastID = lastBroadcastID;
            this.moduleId = moduleId;
            this.listType = !TextUtils.isEmpty(listType) ? listType : "0";
            this.requestType = requestType;
            this.lastOffset = lastOffset;
            this.newerBroadCastResponse = newerBroadCastResponse;
            this.olderBroadCastResponse = olderBroadCastResponse;
            this.isNewerRequest = isNewerRequest;
            this.completionListener = completionListener;
            this.showSimilarCard = showSimilarCard;
            this.refreshList = refreshList;
            this.showLoading = showLoading;
            this.message = message;
            this.extraQuery1 = extraQuery1;
            this.extraQuery2 = extraQuery2;
            this.extraQuery3 = extraQuery3;
        }

        @Override
        protected String doInBackground(String... strings1) {
            String strings = null;
            try {
                boolean isMore = false;
                String broadURL = "";
                // With an empty moduleId, broadURL stays empty and no cursor suffix is added.
                if (!TextUtils.isEmpty(moduleId)) {
                    if (!TextUtils.isEmpty(moduleId))
                        broadURL = "https://portal.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getInstance().getPreferences().getEmployeeId();
                    // Example: with moduleId "5" and employee "E9", no lastBroadcastID gives
                    // .../broadcast/posts/5/E9, while lastBroadcastID "77" gives
                    // .../broadcast/5/77/E9 instead.
                    if (!TextUtils.isEmpty(moduleId) && !TextUtils.isEmpty(lastBroadcastID))
                        broadURL = "https://portal.example/api/broadcast/" + moduleId + "/" + lastBroadcastID + "/" + ApplicationLoader.getInstance().getPreferences().getEmployeeId();
                    // Newer paging wins when both cursors are set. Example: newer cursor "900"
                    // appends "/900/newer", sets 1003 and sets isMore; older cursor "400" appends
                    // "/400/older", sets 1002 and leaves isMore false.
                    if (isNewerRequest && !TextUtils.isEmpty(newerBroadCastResponse)) {
                        broadURL = broadURL + "/" + newerBroadCastResponse + "/newer";
                        resultThroughEmployeeType = 1003;
                        isMore = true;
                    } else if (!TextUtils.isEmpty(olderBroadCastResponse)) {
                        broadURL = broadURL + "/" + olderBroadCastResponse + "/older";
                        resultThroughEmployeeType = 1002;
                    }
                }
                // For list type "0", a newer page goes through sendWithExtras with the three extra
                // queries, and any other request goes through sendWithRefresh. An empty lastOffset
                // is sent as an empty string in the same argument slot.
                if (listType.equalsIgnoreCase("0")) {
                    if (isMore) {
                        if (TextUtils.isEmpty(lastOffset))
                            strings = HttpClient2.sendWithExtras(0, broadURL, new JSONObject().toString(), getTag(), "", "", "", false, refreshList, extraQuery1, extraQuery2, extraQuery3);
                        else
                            strings = HttpClient2.sendWithExtras(0, broadURL, new JSONObject().toString(), getTag(), "", lastOffset, "", false, refreshList, extraQuery1, extraQuery2, extraQuery3);

                    } else {
                        if (TextUtils.isEmpty(lastOffset))
                            strings = HttpClient2.sendWithRefresh(0, broadURL, new JSONObject().toString(), getTag(), "", "", "", false, refreshList);
                        else
                            strings = HttpClient2.sendWithRefresh(0, broadURL, new JSONObject().toString(), getTag(), "", lastOffset, "", false, refreshList);
                    }

                } else {
                    // Other list types send requestType and lastOffset exactly as given, with no
                    // extra queries.
                    strings = HttpClient2.sendWithRefresh(0, broadURL, new JSONObject().toString(), getTag(), requestType, lastOffset, "", false, refreshList);

                }

            } catch (Exception e) {
                Logger.error(getTag(), e);
            }


            return strings;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                Logger.debug(getTag()+"-TimeStamp", "onPostExecute at :" + System.currentTimeMillis());
                // Returns early only when the Activity is still referenced and destroyed. If it
                // has already been collected, processing and the listener call go ahead.
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    final Activity activity = activityWeakReference.get();
                    if (activity.isDestroyed())
                        return;
                }


                // A null response, or JSON that is not an object, takes the else branch. Text that
                // is not JSON at all throws and lands in the catch below.
                if (response != null && JsonParser.parseString(response).isJsonObject()) {
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.dataSetter(JsonParser.parseString(response).getAsJsonObject());

                    Logger.debug(getTag(), "parseResponseData " + apiResponse.getData());

                    // An empty data array reports an empty list at once. Parsing still runs below,
                    // but its loop adds nothing, so convertAndCollect and skipItem make no second
                    // listener call.
                    if (apiResponse.getData().equalsIgnoreCase("[]")) {
                        if (completionListener != null) {
                            Logger.debug(getTag(), "completionListener listener detected with list size " + broadcastList.size());
                            broadcastList = new ArrayList<>();
                            completionListener.onCompleteAction(broadcastList, 1000, resultThroughEmployeeType, showSimilarCard);
                        } else {
                            Logger.debug(getTag(), "Null completionListener listener detected");
                        }
                    }
                    // A parsed object whose data is not "[]" and that fails this check gets no
                    // listener call from this method.
                    isResponseValid = AppUtils.isValidResponse(response);
                    if (isResponseValid) {
                        parseResponseData(response);
                    }

                } else {
                    // Null or non-object responses give the listener an empty list with the
                    // current result type.
                    if (completionListener != null) {
                        Logger.debug(getTag(), "completionListener listener detected with list size 0 due to malformed JSON");
                        broadcastList = new ArrayList<>();
                        completionListener.onCompleteAction(broadcastList, 1000, resultThroughEmployeeType, showSimilarCard);
                    } else {
                        Logger.debug(getTag(), "Null completionListener listener detected");
                    }
                }
            } catch (Exception e) {
                Logger.error(getTag(), e);
                // Only failures whose message names MalformedJsonException produce an empty-list
                // callback. Other exceptions are logged and the listener is not called.
                if (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("MalformedJsonException")) {
                    if (completionListener != null) {
                        Logger.debug(getTag(), "completionListener listener detected with list size 0 due to malformed JSON");
                        broadcastList = new ArrayList<>();
                        completionListener.onCompleteAction(broadcastList, 1000, resultThroughEmployeeType, showSimilarCard);
                    } else {
                        Logger.debug(getTag(), "Catch Null completionListener listener detected");
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (showLoading)
                AppUtils.showProgressDialog((Context) activityWeakReference.get(), message);
        }

        /**
         * Parses the data array and meta from the response, then routes each item by its numeric
         * type to the matching save method. Stored items come back through convertAndCollect and
         * unstored ones through skipItem, so the listener fires once the last item is accounted
         * for.
         */
        public final void parseResponseData(String responseData) {
            try {
                if (AppUtils.isValidResponse(responseData)) {
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.dataSetter(JsonParser.parseString(responseData).getAsJsonObject());

                    try {
                        // data is itself a JSON string, so it is parsed again into an array. If it
                        // is not an array, this throws, the inner catch logs it, and no item is
                        // processed.
                        final JsonArray jsonArray = JsonParser.parseString(apiResponse.getData()).getAsJsonArray();

                        final ContentResolver resolver = ApplicationLoader.getContext().getContentResolver();
                        // Meta is saved first, even when the data array is empty: the listener,
                        // called once the last item is stored, reads it (the product library's tags).
                        JsonObject jsonParser = JsonParser.parseString(apiResponse.getMeta()).getAsJsonObject();
                        // A meta value that is not a JSON object throws before the loop, so no
                        // item is saved and no listener call comes from this method.
                        DependentBroadcastHelper.saveMeta(jsonParser, moduleId);

                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject broadcast = jsonArray.get(i).getAsJsonObject();

                            // A missing or JSON-null Type leaves this empty, and the item is
                            // counted as skipped.
                            String broadcastType = "";
                            if (broadcast.has("Type") && !broadcast.get("Type").isJsonNull()) {
                                broadcastType = broadcast.get("Type").getAsString();
                            }
                            if (!TextUtils.isEmpty(broadcastType)) {

                                // AppUtils maps the Type string to the int that the switch below
                                // uses.
                                int type = AppUtils.getBroadcastType(broadcastType);

                                // numeric broadcast type codes; unlisted types are skipped
                                switch (type) {
                                    case 8:
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 3:
                                    case 5:
                                    case 6:
                                    case 9:
                                        // These codes share one save. The callback collects the
                                        // item only if the returned object is an Announcement; a
                                        // callback with any other object adds to neither count.
                                        DependentBroadcastHelper.saveAnnouncement(broadcast, resolver, new DatabaseListener() {
                                            @Override
                                            public void onCompleteAction(Object response) {
                                                if (response instanceof Announcement) {
                                                    convertAndCollect((Announcement) response, jsonArray.size());

                                                }
                                            }
                                        });
                                        break;

                                    case 14:
                                        // The callback collects the item only when the saved
                                        // object is an Award.
                                        DependentBroadcastHelper.saveAward(broadcast, resolver, new DatabaseListener() {
                                            @Override
                                            public void onCompleteAction(Object response) {
                                                if (response instanceof Award) {
                                                    convertAndCollect((Award) response, jsonArray.size());
                                                }
                                            }
                                        });
                                        break;
                                    // Codes 13, 36 and 49 go through saveEvent, and so does code
                                    // 45 further down.
                                    case 13:
                                    case 36:
                                    case 49:
                                        DependentBroadcastHelper.saveEvent(broadcast, resolver, new DatabaseListener() {
                                            @Override
                                            public void onCompleteAction(Object response) {
                                                if (response instanceof Event) {
                                                    convertAndCollect((Event) response, jsonArray.size());
                                                }
                                            }
                                        });
                                        break;

                                    case 17:
                                        DependentBroadcastHelper.saveRecruitment(broadcast, resolver, new DatabaseListener() {
                                            @Override
                                            public void onCompleteAction(Object response) {
                                                if (response instanceof Recruitment) {
                                                    convertAndCollect((Recruitment) response, jsonArray.size());
                                                }
                                            }
                                        });
                                        break;

                                    // These codes are saved synchronously: the returned
                                    // BaseBroadcast is collected straight away, with no
                                    // DatabaseListener.
                                    case 37:
                                    case 39:
                                    case 40:
                                        convertAndCollect(DependentBroadcastHelper.saveBroadcast(broadcast, resolver), jsonArray.size());
                                        break;
                                    case 10:
                                    case 32:
                                    case 33:
                                        // Quiz codes are collected only when the callback returns
                                        // a QuizList.
                                        DependentBroadcastHelper.saveQuiz(broadcast, resolver, new DatabaseListener() {
                                            @Override
                                            public void onCompleteAction(Object response) {
                                                if (response instanceof QuizList) {
                                                    convertAndCollect((QuizList) response, jsonArray.size());
                                                }
                                            }
                                        });
                                        break;
                                    // Content broadcasts are also saved synchronously and
                                    // collected directly.
                                    case 41:
                                        convertAndCollect(DependentBroadcastHelper.saveContentBroadcast(broadcast, resolver), jsonArray.size());
                                        break;
                                    case 42:
                                        // The discussion save returns its bean directly, like the
                                        // content branch above.
                                        BaseBroadcast discussionRet = DependentBroadcastHelper.saveDiscussionBroadcast(broadcast, resolver);

                                        convertAndCollect(discussionRet, jsonArray.size());
                                        // Every discussion item rewrites the stored discussion
                                        // meta with this page's meta string, so each write stores
                                        // the same value.
                                        ApplicationLoader.getInstance().getPreferences().setDiscussionMeta(apiResponse.getMeta());

                                        break;
                                    case 45:
                                        // Code 45 follows the same event save and collect path as
                                        // 13, 36 and 49.
                                        DependentBroadcastHelper.saveEvent(broadcast, resolver, new DatabaseListener() {
                                            @Override
                                            public void onCompleteAction(Object response) {
                                                if (response instanceof Event) {
                                                    convertAndCollect((Event) response, jsonArray.size());
                                                }
                                            }
                                        });
                                        break;
                                    // Any code not listed above is counted as skipped, so the
                                    // completion count can still be reached.
                                    default:
                                        skipItem(jsonArray.size());
                                        break;
                                }

                            } else {
                                // An item with no Type also counts toward completion as skipped.
                                skipItem(jsonArray.size());
                            }


                        }
                    } catch (Exception e) {
                        Logger.error(getTag(), e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies the saved bean into a Universal: common properties for every listed type, plus
         * the fields that type adds. A bean of any other class, or null, matches no branch, yet an
         * empty Universal is still added and counts toward completion.
         */
        private void convertAndCollect(BaseBroadcast baseBroadcast, int listSize) {
            Universal universal = new Universal();
            if (baseBroadcast instanceof Award) {
                Award northStar = ((Award) baseBroadcast);

                universal.setCommonProperties(northStar);
                universal.setAwardReceiverName(northStar.getAwardReceiverName());
                universal.setAwardReceiverEmployeeID(northStar.getAwardReceiverEmployeeID());
                universal.setAwardDate(northStar.getAwardDate());
                universal.setWishCount(northStar.getWishCount());
                universal.setIsCongratulated(northStar.getIsCongratulated());
                universal.setIsMessaged(northStar.getIsMessaged());
            } else if (baseBroadcast instanceof Event) {
                Event pie = ((Event) baseBroadcast);

                universal.setCommonProperties(pie);
                universal.setIsTrainingCall(pie.getIsTrainingCall());
                universal.setIsCancelled(pie.getIsCancelled());
                universal.setTrainerName(pie.getTrainerName());
                universal.setStartDate(pie.getStartDate());
                universal.setStartTime(pie.getStartTime());
                universal.setEndDate(pie.getEndDate());
                universal.setEndTime(pie.getEndTime());
                universal.setVenue(pie.getVenue());
                universal.setTotalInvited(pie.getTotalInvited());
                universal.setTotalGoing(pie.getTotalGoing());
                universal.setIsGoing(pie.getIsGoing());
                universal.setIsConference(pie.getIsConference());
                universal.setApproverID(pie.getApproverID());
            } else if (baseBroadcast instanceof Recruitment) {
                Recruitment cactus = ((Recruitment) baseBroadcast);

                universal.setCommonProperties(cactus);
                universal.setContactName(cactus.getContactName());
                universal.setContactEmailAddress(cactus.getContactEmailAddress());
                universal.setPublicURL(cactus.getPublicURL());
                universal.setIsSelfApplied(cactus.getIsSelfApplied());
            } else if (baseBroadcast instanceof Announcement) {
                Announcement tulip = ((Announcement) baseBroadcast);

                universal.setCommonProperties(tulip);
                // The comment collection is stored on the Universal in its toString() form, next
                // to the total and the recent comment.
                universal.setBroadcastComments(tulip.getBroadcastComments().toString());
                universal.setTotalBroadcastComments(tulip.getTotalBroadcastComments());
                universal.setRecentComment(tulip.getRecentComment());
            } else if (baseBroadcast instanceof Todo) {
                Todo rose = ((Todo) baseBroadcast);

                universal.setCommonProperties(rose);
                universal.setDeadline(rose.getDeadline());
                universal.setIsApproved(rose.getIsApproved());
                universal.setTodoManagerSelection(rose.getTodoManagerSelection());
                universal.setApproverID(rose.getApproverID());
                universal.setApproverName(rose.getApproverName());
                universal.setReporteeRemark(rose.getReporteeRemark());
                universal.setApproverRemark(rose.getApproverRemark());
                universal.setSubmittedBy(rose.getSubmittedBy());
                universal.setSubmittedByEmpID(rose.getSubmittedByEmployeeID());
                universal.setAttachments(rose.getAttachments());
            } else if (baseBroadcast instanceof QuizList) {
                QuizList lotus = ((QuizList) baseBroadcast);

                universal.setCommonProperties(lotus);
            } else if (baseBroadcast instanceof CustomLeaderBoard) {
                CustomLeaderBoard sunflower = ((CustomLeaderBoard) baseBroadcast);

                universal.setCommonProperties(sunflower);
                universal.setDataList(sunflower.getDataList());
                universal.setSelfData(sunflower.getSelfData());
                universal.setHeaderTitle1(sunflower.getHeaderTitle1());
                universal.setHeaderTitle2(sunflower.getHeaderTitle2());
                universal.setHeaderTitle3(sunflower.getHeaderTitle3());
                universal.setListType(sunflower.getListType());
            } else if (baseBroadcast instanceof ProductLibrary) {
                ProductLibrary lily = ((ProductLibrary) baseBroadcast);

                universal.setCommonProperties(lily);
                universal.setContentText(lily.getContentText());
                universal.setContentAccess(lily.getContentAccess());
                universal.setIsApproved(lily.getApprovalStatus());
            }

            // Items are appended as their saves report back, so the list order follows completion
            // order.
            broadcastList.add(universal);
            int listSize1 = broadcastList.size();

            // The listener fires only when the collected plus skipped count equals the number of
            // items in the response array. Items are appended in the order their save callbacks
            // complete, which need not be response order.
            if (listSize1 + skippedCount == listSize) {
                // Example: a 3-item page with one skipped item fires here when the second
                // collected item arrives after the skip, because 2 + 1 = 3.
                if (completionListener != null) {
                    Logger.debug(getTag(), "completionListener listener detected with list size " + broadcastList.size());
                    completionListener.onCompleteAction(broadcastList, 1000, resultThroughEmployeeType, showSimilarCard);
                } else {
                    Logger.debug(getTag(), "Null completionListener listener detected");
                }

            }
        }

        /**
         * Counts an item that was not stored, then fires the listener if it was the last
         * outstanding item. Example: with 3 items where the skip arrives last, two collected items
         * give 2 + 0, and this call makes 2 + 1 = 3 and fires.
         */
        private void skipItem(int listSize) {
            skippedCount++;
            if (broadcastList.size() + skippedCount == listSize && completionListener != null) {
                completionListener.onCompleteAction(broadcastList, 1000, resultThroughEmployeeType, showSimilarCard);
            }
        }
    }

    /**
     * Requests per-broadcast action totals for a list of broadcasts grouped by module, and writes
     * them into the matching BroadcastContract rows, all from doInBackground.
     */
    public static class StatisticsSyncTask extends AsyncTask<String, String, String> {
        public boolean isResponseValid;
        public BaseActivity baseActivity;
        /**
         * Stays an empty list when the constructor receives null. In that case
         * sendStatisticalAction builds no request and returns null.
         */
        public ArrayList<Universal> moduleIds = new ArrayList<>();
        public ContentResolver contentResolver;


        public StatisticsSyncTask(BaseActivity baseActivity, ArrayList<Universal> moduleIds) {
            this.baseActivity = baseActivity;
            // Taken from the Activity at construction, so baseActivity must be non-null here.
            this.contentResolver = baseActivity.getContentResolver();
            if (moduleIds != null)
                this.moduleIds = moduleIds;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The network request, the parsing and the database updates all run on the background
            // thread.
            String response = sendStatisticalAction();
            isResponseValid = AppUtils.isValidResponse(response);
            if (isResponseValid)
                parseJson(response);
            return response;
        }

        /**
         * Builds one bulk request object per module and sends them all in a single call. Returns
         * null when nothing was sent or when a step threw.
         */
        public final String sendStatisticalAction() {
            String response = null;
            try {
                // Sorts the caller's list in place by numeric module ID. For a non-numeric ID the
                // comparison logs the error and counts the pair as equal.
                Collections.sort(moduleIds, new Comparator<Universal>() {
                          @Override
                          public int compare(Universal listModel1, Universal listModel2) {
                              int retVal = 0;
                              try {
                                  retVal = Integer.parseInt(listModel1.getModuleID()) > Integer.parseInt(listModel2.getModuleID()) ? 1 : 0;
                              } catch (NumberFormatException e) {
                                  e.printStackTrace();
                              }
                              return retVal;
                          }
                      }
                );

                // Groups broadcast IDs by module. Example: (3,10), (3,11) and (7,20) become
                // {"3":[10,11], "7":[20]}, and duplicate broadcast IDs stay in the list.
                Map<String, ArrayList<String>> parsedValues = new HashMap<>();
                for (int i = 0; i < moduleIds.size(); i++) {
                    Universal tmpItem = moduleIds.get(i);
                    ArrayList<String> tmpBroadIds = parsedValues.containsKey(tmpItem.getModuleID()) ? parsedValues.get(tmpItem.getModuleID()) : new ArrayList<>();
                    if (tmpBroadIds == null) {
                        tmpBroadIds = new ArrayList<>();
                    }
                    tmpBroadIds.add(tmpItem.getBroadcastID());
                    parsedValues.remove(tmpItem.getModuleID());
                    parsedValues.put(tmpItem.getModuleID(), tmpBroadIds);
                }

                JSONArray jsonArrayRequest = new JSONArray();

                // Modules are visited in HashMap order, which depends on neither insertion order
                // nor the sort.
                for (Map.Entry<String, ArrayList<String>> myMap : parsedValues.entrySet()) {
                    // actions requested depend on the module's name
                    ArrayList<String> actionIds = new ArrayList<>();
                    // A module whose name matches none of these branches gets no actions, so the
                    // size check below leaves it out of the request.
                    String moduleName = AppUtils.getModuleName(myMap.getKey());
                    if (moduleName.equalsIgnoreCase("mobcast")) {
                        actionIds.add(Actions.getInstance().getRead());
                        actionIds.add(Actions.getInstance().getLike());
                    } else if (moduleName.equalsIgnoreCase("TargetedNotification")) {
                        actionIds.add(Actions.getInstance().getRead());
                        actionIds.add(Actions.getInstance().getLike());
                    } else if (moduleName.equalsIgnoreCase("training")) {
                        actionIds.add(Actions.getInstance().getIsRead());
                        actionIds.add(Actions.getInstance().getRead());
                        actionIds.add(Actions.getInstance().getLike());
                        actionIds.add(Actions.getInstance().getAttempt());
                        actionIds.add(Actions.getInstance().getScoredPoints());
                    } else if (moduleName.equalsIgnoreCase("event")
                            || moduleName.equalsIgnoreCase("conference")) {
                        actionIds.add(Actions.getInstance().getRead());
                        actionIds.add(Actions.getInstance().getLike());
                        actionIds.add(Actions.getInstance().getAccept());
                        // The canceled action is requested only when its ID is not the string
                        // "1026".
                        if (!Actions.getInstance().getCanceled().equalsIgnoreCase("1026")) {
                            actionIds.add(Actions.getInstance().getCanceled());
                        }
                    } else if (moduleName.equalsIgnoreCase("feedback")) {
                        actionIds.add(Actions.getInstance().getRead());
                        actionIds.add(Actions.getInstance().getLike());
                        actionIds.add(Actions.getInstance().getAccept());
                    } else if (moduleName.equalsIgnoreCase("todo")) {
                        actionIds.add(Actions.getInstance().getRead());
                        actionIds.add(Actions.getInstance().getLike());
                        actionIds.add(Actions.getInstance().getAccept());
                        actionIds.add(Actions.getInstance().getTodoApprovalStatus());
                    } else if (moduleName.equalsIgnoreCase("award")) {
                        actionIds.add(Actions.getInstance().getCongratulate());
                        actionIds.add(Actions.getInstance().getMessage());
                    } else if (moduleName.equalsIgnoreCase("event_conference")) {
                        actionIds.add(Actions.getInstance().getRead());
                        actionIds.add(Actions.getInstance().getLike());
                        actionIds.add(Actions.getInstance().getAccept());
                        if (!Actions.getInstance().getCanceled().equalsIgnoreCase("1026")) {
                            actionIds.add(Actions.getInstance().getCanceled());
                        }
                    }

                    // Built as text. The BroadcastID and ActionID lists are joined with commas
                    // inside brackets, without quotes. Example: module "3" named mobcast with
                    // broadcasts 10 and 11 gives
                    // {"EmployeeID":"E9","ShowEmployees":"0","ModuleID":"3","BroadcastID":[10,11],"ActionID":[r,l]},
                    // where r and l are the read and like IDs.
                    String bulkRequestJson = "{" +
                            "\"EmployeeID\":" + "\"" + ApplicationLoader.getInstance().getPreferences().getEmployeeId() + "\"," +
                            "\"ShowEmployees\":" + "\"" + "0" + "\"," +
                            "\"ModuleID\":" + "\"" + myMap.getKey() + "\"," +
                            "\"BroadcastID\":" + "[" + StringUtils.join(myMap.getValue().toArray(), ",") + "]" + "," +
                            "\"ActionID\":" + "[" + StringUtils.join(actionIds.toArray(), ",") + "]" +
                            "}";
                    // An entry is added only when it has at least one broadcast and at least one
                    // action.
                    if (myMap.getValue().size() > 0 && actionIds.size() > 0) {
                        jsonArrayRequest.put(new JSONObject(bulkRequestJson));
                    }
                }
                // When no module qualifies, no request is made and the method returns null.
                if (jsonArrayRequest.length() > 0) {
                    // Sent with method argument 1 and an explicit API media type, unlike the other
                    // calls in this class.
                    response = HttpClient2.sendArrayWithMediaType(1, "https://portal.example/api/statistics/bulk/fetch", jsonArrayRequest, BroadcastCommentManager.getTag(), null, null, "application/x.mobcast-api.v2+json");
                }

            } catch (Exception ex) {
                Logger.error(BroadcastCommentManager.getTag(), ex);
            }
            return response;

        }

        /**
         * Adds nothing to the superclass, because the results were already written in
         * doInBackground.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the response's data array. An entry is stored only if it has a ModuleID, a
         * BroadcastID and a non-empty Actions array, and a bad entry is logged without stopping
         * the rest.
         */
        public final void parseJson(String response) {
            try {
                JSONArray baseJson = new JSONObject(response).getJSONArray("data");
                for (int jsonCount = 0; jsonCount < baseJson.length(); jsonCount++) {
                    try {
                        JSONObject statisticObject = baseJson.getJSONObject(jsonCount);
                        JSONArray actionArray = new JSONArray();
                        String moduleId = null;
                        String broadCastId = null;
                        if (statisticObject.has("ModuleID")) {
                            // Concatenating with "" turns a numeric ID into the string form that
                            // the update's selection arguments need.
                            moduleId = "" + statisticObject.get("ModuleID");
                        }
                        if (statisticObject.has("BroadcastID")) {
                            broadCastId = "" + statisticObject.get("BroadcastID");
                        }
                        if (statisticObject.has("Actions")) {
                            actionArray = statisticObject.getJSONArray("Actions");
                        }
                        if (!TextUtils.isEmpty(moduleId) && !TextUtils.isEmpty(broadCastId) && actionArray.length() > 0)
                            storeStatistics(moduleId, broadCastId, actionArray);
                    } catch (Exception ex) {
                        Logger.error(getTag(), ex);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Collects every recognised action total into one ContentValues and updates the rows that
         * match both IDs in a single call. A later action for the same column overwrites an
         * earlier one.
         */
        public final void storeStatistics(String moduleId, String broadcastId, JSONArray statisticsArr) {
            try {

                ContentValues values = new ContentValues();
                for (int i = 0; i < statisticsArr.length(); i++) {
                    try {
                        // A missing ActionID or Total throws here. That action is logged and
                        // skipped, and the rest are still applied.
                        JSONObject statisticsObj = statisticsArr.getJSONObject(i);
                        // Each entry is compared against every known action ID, so if two of those
                        // IDs are equal, one entry fills both columns.
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getIsRead())) {
                            values.put("_isread", statisticsObj.getString("Total"));
                        }

                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getScoredPoints())) {
                            values.put("_pointsscored", statisticsObj.getString("Total"));
                        }
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getAttempt())) {
                            values.put("_attemptcount", statisticsObj.getString("Total"));
                        }
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                            values.put("_viewcount", statisticsObj.getString("Total"));
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                            values.put("_likecount", statisticsObj.getString("Total"));
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getShare()))
                            values.put("_sharecount", statisticsObj.getString("Total"));
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getAccept()))
                            values.put("_totalgoing", statisticsObj.getString("Total"));
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getCongratulate()))
                            values.put("_congratulatedcount", statisticsObj.getString("Total"));
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getWish()))
                            values.put("_wishcount", statisticsObj.getString("Total"));
                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getCanceled())) {
                            values.put("_iscancelled", statisticsObj.getString("Total"));
                        }

                        if (statisticsObj.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getTodoApprovalStatus())) {
                            String approvedValue = statisticsObj.getString("Total");
                            values.put("_isapproved", approvedValue);
                            try {
                                if (approvedValue.equalsIgnoreCase("2")) {
                                    DependentBroadcastHelper.updateTodoApproval(baseActivity, moduleId, broadcastId, String.valueOf(true));
                                } else if (approvedValue.equalsIgnoreCase("3")) {
                                    DependentBroadcastHelper.updateTodoApproval(baseActivity, moduleId, broadcastId, String.valueOf(false));
                                }
                            } catch (Exception ex) {
                                Logger.error(getTag(), ex);
                            }

                        }

                    } catch (Exception ex) {
                        Logger.error(getTag(), ex);
                    }
                }

                //Update database here
                contentResolver.update(BroadcastContract.CONTENT_URI, values, "_broadcastid=? AND _moduleid=?", new String[]{broadcastId, moduleId});

            } catch (Exception e) {
                Logger.error(getTag(), e);
            }
        }

    }


    /**
     * Posts a forum list query and parses the items in the background. It then always passes the
     * list, possibly empty, to the listener unless the Activity is destroyed.
     */
    public static class DiscussionListTask extends AsyncTask<String, String, String> {
        public WeakReference<Activity> activityWeakReference;
        public String moduleId;
        public String listType;
        public String newerBroadCastResponse;
        public String olderBroadCastResponse;
        public boolean isNewerRequest;
        public DiscussionForumCompletionListener completionListener;
        public String searchKeyword;
        public boolean showSimilarCard;
        public ArrayList<DiscussionForumItem> broadcastList = new ArrayList<>();
        public boolean isResponseValid;
        public int resultThroughEmployeeType = 1001;
        public boolean showLoading;
        public String message;

        public DiscussionListTask(WeakReference<Activity> activityWeakReference, String moduleId,
                                  String listType,
                                  String searchKeyword,
                                  boolean isNewerRequest,
                                  String newerBroadCastResponse,
                                  String olderBroadCastResponse,
                                  boolean showLoading,
                                  String message,
                                  DiscussionForumCompletionListener completionListener,
                                  boolean showSimilarCard) {
            this.activityWeakReference = activityWeakReference;
            this.moduleId = moduleId;
            this.newerBroadCastResponse = newerBroadCastResponse;
            this.olderBroadCastResponse = olderBroadCastResponse;
            this.isNewerRequest = isNewerRequest;
            this.completionListener = completionListener;
            this.showSimilarCard = showSimilarCard;
            this.listType = listType;
            this.searchKeyword = searchKeyword;
            this.showLoading = showLoading;
            this.message = message;

        }

        /**
         * Wraps HttpClient2.send with fixed empty extras. Any exception becomes null, and the
         * validity check then leaves the list empty.
         */
        public final String requestRemote(int method, String url, String jsonRequestString) {
            try {
                return HttpClient2.send(method, url,
                        jsonRequestString, getTag(), "", "", "", false);
            } catch (Exception e) {
                Logger.error(getTag(), e);
                return null;
            }

        }

        /**
         * Returns the list endpoint only when moduleId is set, and an empty string otherwise.
         * doInBackground sends the request with whichever value comes back.
         */
        public final String createUrl() {
            try {
                return !TextUtils.isEmpty(moduleId) ? "https://portal.example/api/discussion-forum/list" : "";
            } catch (Exception e) {
                Logger.error(getTag(), e);
                return null;
            }
        }

        @Override
        protected String doInBackground(String... input) {
            String broadURL = createUrl();
            Logger.debug(getTag(), broadURL);
            JsonObject jsonRequest = new JsonObject();
            // Example: listType "1", module "5", keyword "tax" and newer cursor "900" with
            // isNewerRequest give
            // {"ListType":"1","ModuleID":"5","EmployeeID":...,"SearchKeyword":"tax","Type":"Newer","Offset":"900"}.
            jsonRequest.addProperty("ListType", listType);
            jsonRequest.addProperty("ModuleID", moduleId);
            jsonRequest.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
            // SearchKeyword is left out entirely when the keyword is null or empty.
            if (!TextUtils.isEmpty(searchKeyword)) {
                jsonRequest.addProperty("SearchKeyword", searchKeyword);
            }
            // Newer paging wins when both cursors are set. With neither cursor, no Type or Offset
            // is sent.
            if (isNewerRequest && !TextUtils.isEmpty(newerBroadCastResponse)) {
                jsonRequest.addProperty("Type", "Newer");
                jsonRequest.addProperty("Offset", newerBroadCastResponse);
            } else if (!TextUtils.isEmpty(olderBroadCastResponse)) {
                jsonRequest.addProperty("Type", "Older");
                jsonRequest.addProperty("Offset", olderBroadCastResponse);
            }
            String strings = requestRemote(1, broadURL, jsonRequest.toString());


            // Parsing runs here on the worker thread, so broadcastList is complete before
            // onPostExecute reads it.
            isResponseValid = AppUtils.isValidResponse(strings);
            if (isResponseValid) {
                parseResponseData(strings);
            }

            return strings;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Returns early only when the Activity is still referenced and destroyed.
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                final Activity activity = activityWeakReference.get();
                if (activity.isDestroyed())
                    return;
            }

            // Called even when the request failed; the listener then receives the empty list.
            if (completionListener != null) {
                completionListener.onCompleteAction(broadcastList, 1000, resultThroughEmployeeType, showSimilarCard);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (showLoading)
                AppUtils.showProgressDialog((Context) activityWeakReference.get(), message);

        }

        /**
         * Adds items in response order. An element that fails to parse ends the loop, and the
         * items added before it are kept.
         */
        public final void parseResponseData(String responseData) {
            try {
                if (AppUtils.isValidResponse(responseData)) {
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.dataSetter(JsonParser.parseString(responseData).getAsJsonObject());

                    try {
                        final JsonArray jsonArray = JsonParser.parseString(apiResponse.getData()).getAsJsonArray();

                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject broadcast = jsonArray.get(i).getAsJsonObject();
                            DiscussionForumItem discussionForumItem = new DiscussionForumItem();
                            discussionForumItem.dataSetter(broadcast);
                            broadcastList.add(discussionForumItem);
                        }

                    } catch (Exception e) {
                        Logger.error(getTag(), e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Fetches the replies for one broadcast and reply ID and passes them to the listener as
     * MobcastComment objects, using the same request, parse and callback steps as
     * DiscussionListTask.
     */
    public static class DiscussionReplyTask extends AsyncTask<String, String, String> {
        public WeakReference<Activity> activityWeakReference;
        public String broadcastID;
        public String replyID;
        public boolean isNewerRequest;
        public String newerBroadCastResponse;
        public String olderBroadCastResponse;
        public DiscussionForumCommentCompletionListener completionListener;
        public boolean showSimilarCard;
        public ArrayList<MobcastComment> replyList = new ArrayList<>();
        public boolean isResponseValid;
        public int resultThroughEmployeeType = 1001;
        public boolean showLoading;
        public String message;

        /**
         * The postID argument is stored as broadcastID.
         */
        public DiscussionReplyTask(WeakReference<Activity> activityWeakReference, String postID,
                                   String replyID,
                                   boolean isNewerRequest,
                                   String newerBroadCastResponse,
                                   String olderBroadCastResponse,
                                   boolean showLoading,
                                   String message,
                                   DiscussionForumCommentCompletionListener completionListener,
                                   boolean showSimilarCard) {
            this.activityWeakReference = activityWeakReference;
            this.broadcastID = postID;
            this.replyID = replyID;
            this.newerBroadCastResponse = newerBroadCastResponse;
            this.olderBroadCastResponse = olderBroadCastResponse;
            this.isNewerRequest = isNewerRequest;
            this.completionListener = completionListener;
            this.showSimilarCard = showSimilarCard;
            this.showLoading = showLoading;
            this.message = message;

        }

        /**
         * Any exception becomes null, which leaves replyList empty.
         */
        public final String requestRemote(int method, String url, String jsonRequestString) {
            try {
                return HttpClient2.send(method, url,
                        jsonRequestString, getTag(), "", "", "", false);

            } catch (Exception e) {
                Logger.error(getTag(), e);
                return null;
            }
        }

        /**
         * Returns the reply endpoint only for a non-empty broadcastID, and an empty string
         * otherwise.
         */
        public final String createUrl() {
            try {
                return !TextUtils.isEmpty(broadcastID) ? "https://portal.example/api/discussion-forum/reply/bulk/fetch" : "";
            } catch (Exception e) {
                Logger.error(getTag(), e);
                return null;
            }
        }

        @Override
        protected String doInBackground(String... input) {
            String broadURL = createUrl();
            Logger.debug(getTag(), broadURL);
            JsonObject jsonRequest = new JsonObject();
            // Example: broadcast "77" and reply "12" give
            // {"BroadcastID":"77","ReplyID":"12","EmployeeID":...}.
            jsonRequest.addProperty("BroadcastID", broadcastID);
            jsonRequest.addProperty("ReplyID", replyID);
            jsonRequest.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
            String strings = requestRemote(1, broadURL, jsonRequest.toString());


            // Parsing happens on the worker thread, so replyList is complete before onPostExecute.
            isResponseValid = AppUtils.isValidResponse(strings);
            if (isResponseValid) {
                parseResponseData(strings);
            }

            return strings;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (activityWeakReference != null && activityWeakReference.get() != null) {
                final Activity activity = activityWeakReference.get();
                if (activity.isDestroyed())
                    return;
            }

            // The listener is called whether or not the response was valid; on failure it receives
            // the empty list.
            if (completionListener != null) {
                completionListener.onCompleteAction(replyList, 1000, resultThroughEmployeeType, showSimilarCard);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (showLoading)
                AppUtils.showProgressDialog((Context) activityWeakReference.get(), message);

        }

        /**
         * Builds one MobcastComment per array element in response order. A failure ends the loop
         * but keeps the replies already added.
         */
        public final void parseResponseData(String responseData) {
            try {
                if (AppUtils.isValidResponse(responseData)) {
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.dataSetter(JsonParser.parseString(responseData).getAsJsonObject());

                    try {
                        final JsonArray jsonArray = JsonParser.parseString(apiResponse.getData()).getAsJsonArray();

                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject broadcast = jsonArray.get(i).getAsJsonObject();
                            MobcastComment discussionForumItem = new MobcastComment();
                            discussionForumItem.dataSetter(broadcast);
                            replyList.add(discussionForumItem);
                        }

                    } catch (Exception e) {
                        Logger.error(getTag(), e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Sends one request whose method, URL and body are all chosen by the caller, then reports
     * success or failure on the main thread.
     */
    public static class RequestTask extends AsyncTask<String, String, String> {

        public WeakReference<Activity> activityWeakReference;
        /**
         * Passed to HttpClient2 as the method argument.
         */
        public int postData;
        public String endPoint;
        /**
         * Sent unchanged as the request body.
         */
        public String removeUser;
        public boolean showLoader;
        public String message;
        public ResponseListener listener;
        /**
         * Set in doInBackground from AppUtils' validity check and read in onPostExecute. AsyncTask
         * makes the background write visible to the main thread.
         */
        public boolean success;
        public boolean isModal;

        public RequestTask(WeakReference<Activity> activityWeakReference, int postData, String endPoint, String removeUser, ResponseListener listener, boolean showLoader, String message, boolean isModal) {
            this.activityWeakReference = activityWeakReference;
            this.postData = postData;
            this.endPoint = endPoint;
            this.removeUser = removeUser;
            this.listener = listener;
            this.showLoader = showLoader;
            this.message = message;
            this.isModal= isModal;

        }

        /**
         * Any exception is logged and null is returned, so AppUtils' check decides success.
         */
        public final String requestRemote(int method, String url, String jsonRequestString) {
            try {
                return HttpClient2.send(method, url,
                        jsonRequestString, getTag(), "", "", "", false);
            } catch (Exception e) {
                Logger.error(getTag(), e);
            }
            return null;
        }

        @Override
        protected String doInBackground(String... input) {

            String response = requestRemote(postData, endPoint, removeUser);
            success = AppUtils.isValidResponse(response);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // If the Activity is destroyed, this returns before both the listener call and the
                // dismiss step.
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    final Activity activity = activityWeakReference.get();
                    if (activity.isDestroyed()) {
                        return;
                    }
                }


                // The listener gets the raw response either way; success alone decides which
                // method receives it.
                if (listener != null) {
                    if (success)
                        listener.onSuccessResponse(response);
                    else
                        listener.onFailureResponse(response);
                }


                // Only modal requests dismiss the dialog, and sendRequest always passes true.
                if (this.isModal) {
                    AppUtils.dismissProgressDialog();
                }
            } catch (Exception e) {
                Logger.error(getTag(), e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (showLoader)
                AppUtils.showProgressDialog((Context) activityWeakReference.get(), message);
        }
    }

}

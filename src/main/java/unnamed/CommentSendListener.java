/*
 * Acts as a Send button's click handler. onClick checks the network and the text on the main
 * thread, then a new thread calls post, which builds the comment JSON, sends it and, on success,
 * passes showOnRow to the main looper. showOnRow works out the new comment count and hands the
 * comment to whichever of the two feed adapters it was built with, redrawing only when that
 * adapter found the row.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.kotak.bemore.R;

/**
 * Send button of a feed row's own comment input (BroadcastRecyclerAdapter, BroadcastListAdapter):
 * posts the typed comment for the row's post and, once the server answers success, shows it on the
 * row with the reply's count (the row's raised by one when the reply has none). Offline or with
 * blank text, nothing is sent.
 */
public class CommentSendListener implements View.OnClickListener {
    public static final String TAG = "CommentSendListener";
    public final RecyclerView.Adapter adapter;
    public final AppCompatEditText editText;
    public final Universal universal;

    public CommentSendListener(RecyclerView.Adapter adapter, AppCompatEditText editText, Universal universal) {
        this.adapter = adapter;
        this.editText = editText;
        this.universal = universal;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!AppUtils.isNetworkAvailable()) {
                ActivityUtils.showMessage(editText.getContext(), LanguagesKeySet.getInstance().getApp_check_your_internet_connection(editText.getContext().getString(R.string.internet_unavailable)));
                return;
            }
            final String comment = editText.getText().toString();
            if (comment.trim().isEmpty()) {
                Toast.makeText(editText.getContext(), LanguagesKeySet.getInstance().getApp_announcement_please_enter_comment("Type something first."), Toast.LENGTH_SHORT).show();
                editText.requestFocus();
                return;
            }
            // The field is cleared at once, before the server answers; the thread works on the
            // string read above.
            editText.setText("");
            // Networking stays off the main thread, where Android throws
            // NetworkOnMainThreadException.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    post(comment);
                }
            }).start();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void post(String comment) {
        try {
            final JsonObject json = new JsonObject();
            json.addProperty("ModuleID", universal.getModuleID());
            json.addProperty("BroadcastID", universal.getBroadcastID());
            json.addProperty("EmployeeID", ApplicationLoader.getInstance().getPreferences().getEmployeeId());
            json.addProperty("EmployeeName", ApplicationLoader.getInstance().getPreferences().getEmployeeName());
            json.addProperty("EmployeeProfilePictureURL", ApplicationLoader.getInstance().getPreferences().getEmployeeProfilePictureUrl());
            json.addProperty("Comment", comment);
            // CreatedAt is the localized "a moment ago" text, not a timestamp, and this same JSON
            // is later shown on the row.
            json.addProperty("CreatedAt", LanguagesKeySet.getInstance().getApp_a_moment_ago("a moment ago"));
            String result = HttpClient2.sendJsonRequest(1, "https://api.portal.example/api/broadcast/post-comment", new JsonPostBody(json.toString()), TAG, null, null);
            // When the reply is not a success, the method returns without a message and the row
            // stays as it was.
            if (!AppUtils.isSuccessResponse(result)) {
                return;
            }
            // The row update touches views and the adapter, so it is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showOnRow(json, result);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showOnRow(JsonObject json, String result) {
        try {
            // Stays 1 only when a count cannot be parsed as a number; other failures reach the
            // outer catch, and then nothing is shown.
            int total = 1;
            try {
                JsonObject meta = AppUtils.parseObject(result).getAsJsonObject("meta");
                // The server's TotalBroadcastComments wins; without it the stored count is raised
                // by one, so "4" becomes 5.
                total = meta != null && meta.has("TotalBroadcastComments") ? meta.get("TotalBroadcastComments").getAsInt()
                        : Integer.parseInt(universal.getTotalBroadcastComments()) + 1;
            } catch (NumberFormatException e) {
                Logger.error(TAG, e);
            }
            // Any adapter that is not a BroadcastRecyclerAdapter is cast to BroadcastListAdapter,
            // so this listener must be built with one of those two.
            int index = adapter instanceof BroadcastRecyclerAdapter
                    ? ((BroadcastRecyclerAdapter) adapter).addComment(universal.getModuleID(), universal.getBroadcastID(), json, total)
                    : ((BroadcastListAdapter) adapter).addCommentToItem(universal.getModuleID(), universal.getBroadcastID(), json, total);
            // -1 means the adapter did not find the post, so there is nothing to redraw.
            if (index != -1) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}

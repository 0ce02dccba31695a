// The Notifications page: the stored notifications, newest first (unread marked); a tap marks one
// read and opens its post (fetched first when it isn't stored yet).
package com.application.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.application.beans.CompletionListener;
import com.application.ui.activity.MotherActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.BroadcastCommentManager;
import unnamed.BroadcastOpener;
import unnamed.Logger;
import unnamed.NotificationContract;

/**
 * Reloads its list each time it is created or resumed, and again whenever the host activity
 * notifies it.
 */
public class NotificationsFragment extends BaseFragment implements MotherActivity.NotificationFragmentCommunicator {

    public static final String TAG = "NotificationsFragment";

    public ListView notificationList;
    public TextView emptyText;
    /** Per row: entry id, module id, broadcast id, type, title, module name. */
    public ArrayList<String[]> rows = new ArrayList<>();

    /**
     * Registering as the activity's communicator is what lets MotherActivity call notifyFragment
     * later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MotherActivity) {
            ((MotherActivity) activity).notificationCommunicator = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        notificationList = view.findViewById(R.id.notificationListView);
        emptyText = view.findViewById(R.id.notificationEmptyTv);
        // rows and the adapter's texts are filled in the same loop, so a list position indexes the
        // matching row.
        notificationList.setOnItemClickListener((parent, v, position, id) -> openNotification(rows.get(position)));
        loadNotifications();
        return view;
    }

    @Override
    public void onResume2() {
        loadNotifications();
    }

    public final void loadNotifications() {
        try {
            // The fields are rebuilt from scratch on every load, so a removed notification drops
            // out of the list.
            rows = new ArrayList<>();
            ArrayList<String> texts = new ArrayList<>();
            // Newest first by timestamp. The try-with-resources closes the cursor even when
            // reading a column throws.
            try (Cursor c = getActivity().getContentResolver().query(NotificationContract.CONTENT_URI, null, null, null,
                    "_notification_timestamp_ DESC")) {
                // A null cursor adds no rows, so the empty text is shown.
                while (c != null && c.moveToNext()) {
                    rows.add(new String[]{value(c, "_notification_id"), value(c, "_notification_module_id"),
                            value(c, "_notification_broadcast_id"), value(c, "_notification_type"),
                            value(c, "_notification_title"), value(c, "_notification_module_name")});
                    // Only a case-insensitive "true" counts as read; any other value, including an
                    // empty one, is shown as unread.
                    boolean read = "true".equalsIgnoreCase(value(c, "_notification_is_read"));
                    // An unread entry titled "Hi" with message "Welcome" shows as "• Hi" followed
                    // by "Welcome" on the next line.
                    texts.add((read ? "" : "\u2022 ") + value(c, "_notification_title") + "\n" + value(c, "_notification_message"));
                }
            }
            notificationList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, texts));
            emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private static String value(Cursor c, String column) {
        String v = c.getString(c.getColumnIndexOrThrow(column));
        // A null column comes back as "", so the row arrays and texts never hold null.
        return v == null ? "" : v;
    }

    public final void openNotification(final String[] row) {
        try {
            ContentValues values = new ContentValues();
            values.put("_notification_is_read", "true");
            // Marks the row read before anything opens, keyed by row[0], the notification id.
            getActivity().getContentResolver().update(NotificationContract.CONTENT_URI, values,
                    "_notification_id=?", new String[]{row[0]});
            // The badge is refreshed right after the update so its count no longer includes this
            // notification.
            if (getActivity() instanceof MotherActivity) {
                ((MotherActivity) getActivity()).refreshBadgeCount();
            }
            // Reloading drops the bullet from the tapped entry.
            loadNotifications();
            final Activity activity = getActivity();
            // The post is fetched first only when it is not stored and the network is up.
            // Otherwise it is opened straight away, so offline and unstored it is still handed to
            // BroadcastOpener.
            if (BroadcastOpener.findStored(activity, row[1], row[2]) == null && AppUtils.isNetworkAvailable()) {
                BroadcastCommentManager.getInstance().fetchBroadcasts(activity, row[1], row[2], "", "", "", false, "", "",
                        false, "Requesting...", new CompletionListener() {
                            @Override
                            public void onCompleteAction(ArrayList list, int pageIdField, int page, boolean flag) {
                                // Opens once the fetch completes, with the same ids, type, title
                                // and module name that the else branch uses.
                                BroadcastOpener.open(activity, row[1], row[2], AppUtils.getContentType(row[3]), row[4], row[5], false, 5);
                            }
                        }, true);
            } else {
                BroadcastOpener.open(activity, row[1], row[2], AppUtils.getContentType(row[3]), row[4], row[5], false, 5);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * All four arguments are ignored; any notification simply reloads the list.
     */
    @Override
    public void notifyFragment(int viewState, String languageId, String moduleAccessID, boolean canUnregisterCommunicator) {
        loadNotifications();
    }
}

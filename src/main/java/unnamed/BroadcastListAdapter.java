/*
 * Feeds a RecyclerView with broadcast items of many kinds, each drawn by its own view holder and
 * layout, followed by one footer row that shows the loading state. Callers push pages into
 * allItems through setItems. filterItems then copies the entries that pass the tag and unread
 * filters into displayedItems, sorts them so the largest timestamp comes first, and refreshes the
 * list once it is not computing layout. getItemViewType maps each item's broadcast type to a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands each holder to
 * a bind method that fills text, icons, images and click handlers. A row click goes through
 * handleItemClick, which checks expiry and a linked broadcast before launchDetailActivity marks
 * the item read, starts the detail screen and queues the read state for the local store.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CourseTotal;
import com.application.beans.DependentBroadcastID;
import com.application.beans.FileInfo;
import com.application.beans.MobcastComment;
import com.application.beans.Universal;
import com.application.ui.activity.AssessmentQuizActivity;
import com.application.ui.activity.AudioDetailActivity;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.ConferenceDetailActivity;
import com.application.ui.activity.CourseActivity;
import com.application.ui.activity.CustomLeaderboardActivity;
import com.application.ui.activity.CustomTodoApprovalDetailActivity;
import com.application.ui.activity.CustomTodoDetailActivity;
import com.application.ui.activity.DocDetailActivity;
import com.application.ui.activity.EventConferenceActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.PptDetailActivity;
import com.application.ui.activity.RTCLiveStreamingActivity;
import com.application.ui.activity.RecruitmentDetailActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.activity.TodoDetailActivity;
import com.application.ui.activity.VideoDetailActivity;
import com.application.ui.activity.XlsDetailActivity;
import com.application.ui.activity.YouTubeLiveStreamActivity;
import com.application.ui.pagerui.RoundishImageView;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.DontPressWithParentImageView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Recycler Adapter to show the items for broadcast list
 */
public class BroadcastListAdapter extends RecyclerView.Adapter implements RecyclerItemDecoration.OnRecyclerItemListener {

    /**
     * Log tag passed to Logger for every message and caught exception in this adapter.
     */
    public static final String TAG = "tu0";
    /**
     * Host screen for this adapter. It supplies the inflater context, resources, the RecyclerView
     * polled in notifyWhenReady, paging, dialogs, the empty state and the unread counter that
     * launchDetailActivity writes.
     */
    public EventConferenceActivity activity;
    /**
     * Every item received through setItems, with no duplicates and no entries whose type is empty.
     * Unread counting, comment updates and paging requests work on this list, never on the
     * filtered one.
     */
    public ArrayList allItems;
    /**
     * Subset of allItems that passes the current filters, sorted by timestamp. Adapter positions
     * index into this list, and the footer sits at the position equal to its size.
     */
    public ArrayList displayedItems;
    /**
     * Tag id, or several tag ids separated by commas, that an item must carry to be shown. An
     * empty or null value means no tag filter.
     */
    public String filterTagId = "";
    /**
     * When true, filterItems keeps only items whose read flag is false.
     */
    public boolean filterUnreadOnly = false;
    /**
     * Chooses the footer content. True shows the end-of-list text; false shows the progress wheel
     * and asks the activity for the next page each time the footer is bound.
     */
    public boolean allCaughtUp = false;
    /**
     * Created once from the activity in the constructor and reused for every row layout.
     */
    public LayoutInflater inflater = null;

    /**
     * Ctor for the adapter
     *
     * @param activity The activity using this adapter
     */
    public BroadcastListAdapter(EventConferenceActivity activity) {
        this.activity = activity;
        // Both lists start empty, so getItemCount is 0 and not even the footer exists until a
        // setItems call adds at least one item that passes the filters.
        allItems = new ArrayList();
        displayedItems = new ArrayList();
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Let's user filter for any new broadcasts that haven't been seen
     *
     * @param isToFilterUnread true if only unread items should be shown else false
     * @param strFilterTagId   the tag id(s) to filter on, comma separated
     */
    public void applyFilter(boolean isToFilterUnread, String strFilterTagId) {
        // Both filter fields are stored before filtering so that filterItems reads the new values.
        // The list is rebuilt immediately; there is no separate apply step.
        filterUnreadOnly = isToFilterUnread;
        filterTagId = strFilterTagId;

        // Values are logged before filtering, so the log records the request even if filtering
        // later fails.
        Logger.log(TAG, "isToFilterUnread : " + filterUnreadOnly);
        Logger.log(TAG, "strFilterTagId : " + filterTagId);

        // Rebuilds displayedItems from allItems rather than narrowing the current view, so a
        // filter can be widened again later without reloading data.
        filterItems();
    }

    /**
     * Use this to filter over all tags
     *
     * @return list filtered with for applied tags
     */
    public ArrayList getFilteredItems() {
        // Built fresh on every call; allItems itself is never changed here.
        ArrayList filteredItems = new ArrayList();
        try {
            /*No filter applied*/
            if (TextUtils.isEmpty(filterTagId)) {
                // TextUtils.isEmpty treats null and an empty string alike, so either one lets
                // every item through.
                filteredItems.addAll(allItems);
            } else {
                /*More than one tag id is separated by commas*/
                boolean isLengthGreaterThanZero = filterTagId.contains(",");
                // Each item's tag id is compared with the filter ignoring case. An item whose tag
                // id is null never matches, because equalsIgnoreCase with a null argument returns
                // false.
                for (int i = 0; i < allItems.size(); i++) {

                    // Single-id case. With filter "7", an item tagged "7" is added and one tagged
                    // "12" is not.
                    if (!isLengthGreaterThanZero) {
                        if (filterTagId.equalsIgnoreCase(((Universal) allItems.get(i)).getTagID())) {
                            filteredItems.add((Universal) allItems.get(i));
                        }
                    } else {
                        // The filter is split again for each item. With "3,7", an item tagged "7"
                        // matches on the second entry. Entries are not trimmed, so "3, 7" yields "
                        // 7", which does not equal "7".
                        String[] filterID = filterTagId.split(",");
                        for (int j = 0; j < filterID.length; j++) {
                            String uniqueID = "" + filterID[j];
                            if (uniqueID.equalsIgnoreCase(((Universal) allItems.get(i)).getTagID())) {
                                filteredItems.add((Universal) allItems.get(i));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On a failure the items collected so far are still returned, so the caller receives a
            // partial list rather than an exception.
            Logger.logException(TAG, e);
        }

        return filteredItems;
    }

    /**
     * Filters items based on current filter to be applied
     */
    public void filterItems() {
        try {
            // Tag filtering runs first, then the unread test on its result. Both are plain
            // keep-or-drop tests, so their order does not change which items remain.
            ArrayList filteredItems = getFilteredItems();
            // displayedItems is cleared in place rather than replaced, so the reference every bind
            // method reads stays the same object.
            displayedItems.clear();
            if (filterUnreadOnly) {
                for (int i = 0; i < filteredItems.size(); i++) {
                    // An item opened since the last filter pass has been marked read by
                    // launchDetailActivity, so running the filter again with unread-only on drops
                    // it.
                    if (!((Universal) filteredItems.get(i)).getIsRead()) {
                        displayedItems.add((Universal) filteredItems.get(i));
                    }
                }
            } else {
                // With unread filtering off, every item that passed the tag filter is shown.
                displayedItems.addAll(filteredItems);
            }

            // Sorting and the refresh run on every filter pass, including the one setItems
            // triggers after adding a page.
            sortAndNotify();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Returns the text to show under the award module item
     *
     * @param strCongratulatedCount The count of congratulated
     * @return The text
     */
    public String getCongratulationText(String strCongratulatedCount) {
        try {
            // The string is parsed once per branch. Worked examples: "0" gives the invitation
            // text, "1" gives "1 person congratulated", "5" gives "5 people congratulated".
            if (Integer.parseInt(strCongratulatedCount) == 0) {
                return "Be the first one to congratulate";
            } else if (Integer.parseInt(strCongratulatedCount) == 1) {
                return strCongratulatedCount + " person congratulated";
            } else if (Integer.parseInt(strCongratulatedCount) > 1) {
                return strCongratulatedCount + " people congratulated";
            }

            // Reached only for negative counts; for example "-2" gives "-2 people congratulated".
            return strCongratulatedCount + " people congratulated";
        } catch (Exception e) {
            // A value that is not a number, such as "abc", throws NumberFormatException; it is
            // logged and the plural form below is returned with the raw text.
            Logger.logException(TAG, e);
        }

        return strCongratulatedCount + " people congratulated";
    }

    /**
     * Returns the view type for the given position, the last one being the footer
     */
    @Override
    public int getItemViewType(int position) {
        // Example: three displayed items give an extended count of 4, so position 3 is the footer
        // and positions 0 to 2 go to getViewTypeForItem. With no items the count is 0 and no
        // position is ever asked for.
        if (position == getExtendedCount() - 1) {
            /*If last index then return this as footer*/
            return 1;
        } else {
            /*Get the actual unique type of view*/
            return getViewTypeForItem(position);
        }
    }

    /**
     * @param position The index of item to check for
     * @return view type for the item based on the broadcast type
     */
    public int getViewTypeForItem(int position) {
        // The type string is normalized by AppUtils.getBroadcastType and then translated by the
        // chain below into the view type numbers that onCreateViewHolder checks. Both tables must
        // stay in step, or a row falls to the empty fallback holder. The "" prefix turns a null
        // type into the text "null" instead of passing null.
        int iFilterBroadcastType = AppUtils.getBroadcastType("" + ((Universal) displayedItems.get(position)).getType());
        if (iFilterBroadcastType == 13) {
            // Worked case: broadcast type 13 gives view type 27, which onCreateViewHolder inflates
            // as an event row and onBindViewHolder binds with bindEventItem.
            return 27;
        } else if (iFilterBroadcastType == 17) {
            return 29;
        } else if (iFilterBroadcastType == 36) {
            return 28;
        } else if (iFilterBroadcastType == 10) {
            return 24;
        } else if (iFilterBroadcastType == 32) {
            return 25;
        } else if (iFilterBroadcastType == 33) {
            return 26;
        } else if (iFilterBroadcastType == 37) {
            return 21;
        } else if (iFilterBroadcastType == 39) {
            return 22;
        } else if (iFilterBroadcastType == 40) {
            return 23;
        } else if (iFilterBroadcastType == 14) {
            return 20;
        } else if (iFilterBroadcastType == 8) {
            return 10;
        } else if (iFilterBroadcastType == 0) {
            return 12;
        } else if (iFilterBroadcastType == 2) {
            return 14;
        } else if (iFilterBroadcastType == 1) {
            return 13;
        } else if (iFilterBroadcastType == 4) {
            return 15;
        } else if (iFilterBroadcastType == 3) {
            return 16;
        } else if (iFilterBroadcastType == 5) {
            return 17;
        } else if (iFilterBroadcastType == 6) {
            return 18;
        } else if (iFilterBroadcastType == 9) {
            return 19;
        } else {
            // Type 41 splits on the item's list type. "TileImage" in any letter case gives 31, the
            // tag list image tile; any other value, including a null list type, gives 30, the
            // leaderboard row.
            if (iFilterBroadcastType == 41) {
                if (("" + ((Universal) displayedItems.get(position)).getListType()).equalsIgnoreCase("TileImage")) {
                    return 31;
                }

                return 30;
            }
            // Broadcast type 45 gives 32, the RTC live row; 49 below gives 33, the event
            // conference row, which reuses the event layout.
            if (iFilterBroadcastType == 45) {
                return 32;
            }
            if (iFilterBroadcastType == 49) {
                return 33;
            }
        }

        // Any unlisted broadcast type yields 2. onCreateViewHolder has no branch for 2 and returns
        // an empty holder that onBindViewHolder leaves alone. Value 1 is never returned here, so
        // it stays reserved for the footer.
        return 2;
    }

    /**
     * Get timeline items count including footer
     */
    public final int getExtendedCount() {
        int timelineSize = displayedItems.size();
        // One extra slot is added for the footer only when at least one item is displayed. An
        // empty list has no rows at all, not even the footer, so footer-driven paging does not run
        // while displayedItems is empty.
        if (timelineSize > 0) {
            return timelineSize + 1;
        }

        return timelineSize;
    }

    /**
     * RecyclerView sizes the list from the extended count, so the footer is a real adapter
     * position and gets its own view type.
     */
    @Override
    public int getItemCount() {
        return getExtendedCount();
    }

    /**
     * Inflates one layout per view type returned by getItemViewType. Each layout is inflated with
     * attachToRoot false, as RecyclerView requires, so the parent only supplies layout parameters.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 1 only comes from getItemViewType for the last position.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.layout_broadcast_footerview, parent, false);
            return new FooterViewHolder(view);

        } else if (viewType == 20) {
            View view = inflater.inflate(R.layout.item_recycler_award, parent, false);
            return new AwardViewHolder(view);
        } else if (viewType == 21) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_todo, parent, false);
            return new TodoViewHolder(view);
        } else if (viewType == 22) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_custom_todo, parent, false);
            return new CustomTodoViewHolder(view);
        } else if (viewType == 23) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_custom_todo_approval, parent, false);
            return new TodoApprovalViewHolder(view);
        } else if (viewType == 10) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_text, parent, false);
            return new TextViewHolder(view);

        } else if (viewType == 12) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_image, parent, false);
            return new ImageViewHolder(view);

        } else if (viewType == 14) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_audio, parent, false);
            return new AudioViewHolder(view);

        } else if (viewType == 13) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_video, parent, false);
            return new VideoViewHolder(view);

        } else if (viewType == 15) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_pdf, parent, false);
            return new PdfViewHolder(view);

        } else if (viewType == 16) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_doc, parent, false);
            return new DocViewHolder(view);

        } else if (viewType == 17) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_ppt, parent, false);
            return new PptViewHolder(view);

        } else if (viewType == 18) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_xls, parent, false);
            return new XlsViewHolder(view);

        } else if (viewType == 19) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_livestream, parent, false);
            return new LiveStreamViewHolder(view);
        } else if (viewType == 24) {
            View view = inflater.inflate(R.layout.item_recycler_feedback, parent, false);
            return new FeedbackViewHolder(view);
        } else if (viewType == 25) {
            View view = inflater.inflate(R.layout.item_recycler_training_courses, parent, false);
            return new TrainingCourseViewHolder(view);
        } else if (viewType == 26) {
            View view = inflater.inflate(R.layout.item_recycler_training_courses_nolike, parent, false);
            return new TrainingCourseNoLikeViewHolder(view);
        } else if (viewType == 27) {
            View view = inflater.inflate(R.layout.item_recycler_event, parent, false);
            return new EventViewHolder(view);
        } else if (viewType == 28) {
            View view = inflater.inflate(R.layout.item_recycler_conference, parent, false);
            return new ConferenceViewHolder(view);
        } else if (viewType == 29) {
            View view = inflater.inflate(R.layout.item_recycler_recruitment, parent, false);
            return new RecruitmentViewHolder(view);
        } else if (viewType == 30) {
            View view = inflater.inflate(R.layout.item_recycler_customleaderboard, parent, false);
            return new LeaderboardViewHolder(view);
        } else if (viewType == 31) {
            View view = inflater.inflate(R.layout.item_recycler_tag_list_image, parent, false);
            return new TagListViewHolder(view);
        } else if (viewType == 32) {
            View view = inflater.inflate(R.layout.item_recycler_mobcast_rtc_livestream, parent, false);
            return new RtcLiveViewHolder(view);
        } else if (viewType == 33) {
            // View type 33 inflates the same event layout as 27 but wraps it in
            // EventConferenceViewHolder, whose bind method also accepts "true" and "false" as RSVP
            // values.
            View view = inflater.inflate(R.layout.item_recycler_event, parent, false);
            return new EventConferenceViewHolder(view);
        }
        // Fallback for view type 2 and any other unmatched value: a bare View with no content,
        // which onBindViewHolder skips because it matches none of its holder classes.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    /**
     * Add items to the full list(not the filtered one)
     *
     * @param items   The new items
     * @param isReset true if new items should be flushed before addition else false
     */
    public void setItems(ArrayList items, boolean isReset) {
        // A reset clears only allItems; displayedItems is rebuilt by filterItems below, so the two
        // lists agree again when this call returns.
        if (isReset) {
            allItems.clear();
        }
        // A null page is treated as empty, so a reset with null still clears the list and
        // refreshes the screen.
        if (items == null) {
            items = new ArrayList();
        }

        if (items.size() > 0) {
            for (int h = 0; h < items.size(); h++) {
                // contains relies on Universal.equals, so what counts as a duplicate depends on
                // that class. Items whose type is null or empty are dropped here, so
                // getViewTypeForItem never sees them.
                if (!allItems.contains(items.get(h)) && !TextUtils.isEmpty(((Universal) items.get(h)).getType())) {
                    allItems.add((Universal) items.get(h));
                }
            }
        }

        // Runs even when nothing was added, so a reset with an empty page still clears the screen
        // and updates the empty state.
        filterItems();
    }

    /**
     * Sets whether all items have been loaded, which decides the footer state
     */
    public void setAllCaughtUp(boolean flag) {
        // No refresh is triggered here; the footer picks up the new value the next time it is
        // bound.
        allCaughtUp = flag;
    }

    /**
     * Get a count of all unread communications
     */
    public int countUnread() {
        int unreadCount = 0;
        // Counts over allItems, so the result ignores the current tag and unread filters. Example:
        // five items of which two are unread give 2.
        for (int h = 0; h < allItems.size(); h++) {
            if (!((Universal) allItems.get(h)).getIsRead()) {
                unreadCount++;
            }
        }

        return unreadCount;
    }

    /**
     * Launch the detail Activity for the particular event item
     *
     * @param intentActivityLaunch The activity to be launched
     * @param universal            The object for the activity
     */
    public void launchDetailActivity(int position, Intent intentActivityLaunch, Universal universal) {
        try {
            // Counted before this item is marked read below, so an unread item opened here is
            // still included in mLastCount.
            activity.mLastCount = countUnread();
            // The module id is parsed as an int to find its storage key. A non-numeric id throws,
            // the catch below logs it, and the detail screen does not open.
            boolean isContentToInsertInDatabase = AppUtils.isModuleStoredLocally(AppUtils.getModuleKey(Integer.parseInt(universal.getModuleID())));
            String strModuleName = AppUtils.getCategory(universal.getModuleID());
            ContentValues values = new ContentValues();
            // The view count and read state change only on the first open. Example: an unread item
            // with view count "4" becomes "5" in memory and in the values queued for storage; an
            // item already read keeps "4" and nothing is queued for those columns.
            if (!universal.getIsRead()) {
                // The view count must be numeric; an empty value throws here and the catch skips
                // the launch as well.
                String strViewCount = universal.getViewCount();
                universal.setViewCount(String.valueOf(Integer.parseInt(strViewCount) + 1));
                universal.setIsRead(true);
                values.put("_viewcount", String.valueOf(Integer.parseInt(strViewCount) + 1));
                values.put("_isviewed", String.valueOf(true));
            }

            intentActivityLaunch.putExtra("category", strModuleName);
            intentActivityLaunch.putExtra("universal_object", universal);
            intentActivityLaunch.putExtra("moduleId", universal.getModuleID());
            intentActivityLaunch.putExtra("id", universal.getBroadcastID());
            // The position extra is 0 when the item carries questions and -1 otherwise; for
            // broadcast type 33 it is overwritten just below from the course list instead.
            intentActivityLaunch.putExtra("position", universal.getmArrayListQuestions().size() > 0 ? 0 : -1);
            int iFilterBroadcastType = AppUtils.getBroadcastType(universal.getType());
            if (iFilterBroadcastType == 33) {
                intentActivityLaunch.putExtra("position", universal.getmArrayListCourses().size() > 0 ? 0 : -1);
            }
            // Only broadcast type 45 also stores the _isread column.
            if (iFilterBroadcastType == 45) {
                values.put("_isread", String.valueOf(true));
            }
            // Every detail screen opened from this list receives comingfrom set to 1.
            intentActivityLaunch.putExtra("comingfrom", 1);

            // The detail screen is started before the store update is queued; the transition is
            // applied right after the start.
            activity.startActivity(intentActivityLaunch);
            ActivityUtils.applyTransition(activity);
            // The saved position is an index into displayedItems, not into allItems.
            ApplicationLoader.getInstance().getPreferences().saveLastClickedPosition(position);
            // Items of modules that are not stored locally change in memory only. For an item that
            // was already read, the update carries only the module and broadcast ids.
            if (isContentToInsertInDatabase) {
                values.put("_moduleid", universal.getModuleID());
                values.put("_broadcastid", universal.getBroadcastID());
                AsyncDbManager.getInstance().update(activity, activity.getContentResolver(), BroadcastContract.CONTENT_URI, values, false, "", null);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * To pre check the read/unread and handle accordingly
     *
     * @param position             The index to be used
     * @param intentActivityLaunch Intent to be fired
     * @param universal            The object for the activity
     */
    public final void handleItemClick(int position, Intent intentActivityLaunch, String strCommunicationType, Universal universal) {
        try {
            // Expired content only shows a toast built from the title; this method neither marks
            // it read nor opens it.
            if (universal.isContentExpired()) {
                ActivityUtils.showToast(activity, universal.getTitle() + " has content expired!");
            } else {
                // The linked broadcast is looked up first. When it reports unread, the locked
                // dialog shows that linked item's details instead of opening this one.
                DependentBroadcastID broadcastID = DependentBroadcastHelper.getDependentBroadcast(activity, universal.getLinkedBroadcast());
                if (!broadcastID.getRead()) {
                    /*The linked broadcast has to be read first*/
                    activity.showLockedDialog(broadcastID.getModuleID(), broadcastID.getBroadcastID(), broadcastID.getTitle(), broadcastID.getType(), broadcastID.getIsApproved(), broadcastID.getLinkedBroadcastID(), broadcastID.getCategory());
                } else {
                    launchDetailActivity(position, intentActivityLaunch, universal);
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Makes the views of stats invisible if Module is Notification
     *
     * @param baseViewHolder
     * @param universal
     */
    public final void updateStatsVisibility(BaseViewHolder baseViewHolder, int position, Universal universal) {
        try {
            // The "" prefix turns a null module name into "null", so the comparison cannot throw.
            // Stats are hidden for the targeted notification module or when the item itself asks
            // to hide them.
            String strModuleId = "" + AppUtils.getModuleName(universal.getModuleID());
            if (strModuleId.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                // Each field is null-checked because holders assign only the ones their layout
                // has; among the holders shown, only RecruitmentViewHolder assigns shareCountText.
                if (baseViewHolder.viewCountText != null) {
                    baseViewHolder.viewCountText.setVisibility(View.GONE);
                }
                if (baseViewHolder.likeCountText != null) {
                    baseViewHolder.likeCountText.setVisibility(View.GONE);
                }
                if (baseViewHolder.shareCountText != null) {
                    baseViewHolder.shareCountText.setVisibility(View.GONE);
                }
            } else {
                if (baseViewHolder.viewCountText != null) {
                    baseViewHolder.viewCountText.setVisibility(View.VISIBLE);
                }
                // The like count is never made visible again for an item of type feedback, which
                // keeps the GONE set by FeedbackViewHolder's constructor.
                if (baseViewHolder.likeCountText != null && !universal.getType().equalsIgnoreCase("feedback")) {
                    baseViewHolder.likeCountText.setVisibility(View.VISIBLE);
                }
                if (baseViewHolder.shareCountText != null) {
                    baseViewHolder.shareCountText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Update the comments counts and other views of the comment section based on comment section avaiability
     *
     * @param holder
     * @param universal
     */
    public final void bindCommentSection(final BaseMobcastViewHolder holder, int position, final Universal universal) {
        try {
            // The comment area is shown only when comments are enabled and the linked broadcast
            // has been read, the same lock that handleItemClick applies to opening the item.
            DependentBroadcastID dependentBroadcastID = DependentBroadcastHelper.getDependentBroadcast(activity, universal.getLinkedBroadcast());
            boolean isDependantBroadcastRead = dependentBroadcastID.getRead();
            /*Update comment layout*/
            if (universal.getIsCommentEnabled() && isDependantBroadcastRead) {
                ArrayList<MobcastComment> comments = universal.getRecentComment();
                // Only the first recent comment is drawn. With none, the root stays visible so the
                // input row can still be used, while the list part is hidden.
                if (comments.size() > 0) {
                    MobcastComment comment = comments.get(0);
                    if (!TextUtils.isEmpty(comment.getEmployeeName())) {
                        holder.commenterNameText.setText(comment.getEmployeeName());
                        holder.commenterNameText.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.commentText.setText(comment.getComment());
                        // The number shown is the total minus the one comment already displayed.
                        long remainingComments = 0;
                        try {
                            remainingComments = Long.parseLong(universal.getTotalBroadcastComments());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Example: a total of "5" gives 4 and the link "View 4 more comments....".
                        // A total of "1" gives 0 and hides the link. A total that is not a number
                        // leaves 0, which becomes -1 here and also hides it.
                        remainingComments--;
                        if (remainingComments <= 0) {
                            holder.commentCountText.setVisibility(View.GONE);
                        } else {
                            holder.commentCountText.setVisibility(View.VISIBLE);
                            holder.commentCountText.setText(Html.fromHtml("<u>View " + remainingComments + " more comments....</u>"));
                        }
                        // Root and list part are both shown once a comment with a commenter name
                        // has been drawn.
                        holder.commentRootLayout.setVisibility(View.VISIBLE);
                        holder.commentListLayout.setVisibility(View.VISIBLE);

                        /*To set the employee picture in circle image view form url*/
                        String url = comment.getEmployeeProfilePictureURL();
                        // Both an empty value and the literal text "null" count as no URL; the
                        // loader is then not called.
                        if (!TextUtils.isEmpty(url) && !url.equals("null")) {
                            ImageLoader.getInstance().load(url).placeholder(R.drawable.profile_pic_placeholder).error(R.drawable.profile_pic_placeholder).into(holder.avatarImage);
                        }
                    }
                } else {
                    holder.commentListLayout.setVisibility(View.GONE);
                    holder.commentRootLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.commentRootLayout.setVisibility(View.GONE);
            }
            // The link listener is set on every bind, even while the link is hidden, and opens the
            // full comment list through the activity.
            holder.commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.showComments(universal);
                    }
                }
            });

            // Archived items hide the input row, and the send listener is attached only for items
            // that are not archived.
            if (universal.getIsArchived()) {
                holder.commentLayout.setVisibility(View.GONE);
            } else {
                holder.commentLayout.setVisibility(View.VISIBLE);
                final AppCompatEditText editText = holder.commentEditText;
                // The edit text is captured from this holder, so the listener reads whatever is
                // typed in this row when send is pressed.
                holder.sendIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*Sends the typed comment for this broadcast*/
                        new CommentSendListener(BroadcastListAdapter.this, editText, universal).onClick(v);
                    }
                });
            }
        } catch (Exception e) {
            // Failures here are printed rather than sent to Logger. Because this method catches
            // them itself, the caller's following steps still run.
            e.printStackTrace();
        }
    }

    /**
     * Shows a message to the user
     *
     * @param message The message to show
     */
    public final void showMessage(String message) {
        try {
            // Wraps the activity message call for the attempt-limit checks in the quiz and
            // feedback click handlers.
            ActivityUtils.showMessage(activity, message);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for event
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindEventItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            // The cast depends on onCreateViewHolder having built an EventViewHolder;
            // onBindViewHolder calls this method only for that class.
            EventViewHolder holder = (EventViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());
            holder.daysLeftText.setText(AppUtils.getDaysLeft(universal.getStartDate(), universal.getStartTime()));

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_normal));
            }
            // The like drawable is set on both branches on every bind, because a recycled row
            // keeps whatever compound drawable it had last.
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Attendance shows the going count clamped at zero in the info color, or the cancelled
            // text in red. Example: "-3" shows 0 before the going string. A value that is not a
            // number throws, and the outer catch skips every later step, including the click
            // listener.
            if (!universal.getIsCancelled()) {
                long totalGoing = Long.parseLong(universal.getTotalGoing());
                if (totalGoing < 0) {
                    totalGoing = 0;
                }
                holder.attendanceText.setText(totalGoing + " " + activity.getResources().getString(R.string.going));
                holder.attendanceText.setTextColor(ColorResolver.getColor(activity, R.color.item_text_info));
            } else {
                holder.attendanceText.setText(activity.getResources().getString(R.string.cancelled));
                holder.attendanceText.setTextColor(ColorResolver.getColor(activity, R.color.red));
            }

            // RSVP state: "0" shows not going, "1" shows going. "2" and any other value hide the
            // text and icon but still reset their text, color and drawable.
            if (universal.getIsGoing().equalsIgnoreCase("0")) {
                holder.isGoingText.setVisibility(View.VISIBLE);
                holder.goingIcon.setVisibility(View.VISIBLE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                holder.isGoingText.setText(activity.getResources().getString(R.string.notgoing_));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_declined));
            } else if (universal.getIsGoing().equalsIgnoreCase("1")) {
                holder.isGoingText.setVisibility(View.VISIBLE);
                holder.goingIcon.setVisibility(View.VISIBLE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.green));
                holder.isGoingText.setText(activity.getResources().getString(R.string._going));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_accepted));
            } else if (universal.getIsGoing().equalsIgnoreCase("2")) {
                holder.isGoingText.setVisibility(View.GONE);
                holder.goingIcon.setVisibility(View.GONE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.orange));
                holder.isGoingText.setText(activity.getResources().getString(R.string.maybe));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_item_feedback_question));
            } else { //Currently not marked
                holder.isGoingText.setVisibility(View.GONE);
                holder.goingIcon.setVisibility(View.GONE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.drawer_item_title));
                holder.isGoingText.setText(activity.getResources().getString(R.string.maybe));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_item_feedback_question));
            }

            updateStatsVisibility(holder, position, universal);
            // ThemeHelper receives the read flag as it is at bind time; the click handler below
            // changes that flag and rebinds all rows so the style follows.
            ThemeHelper.applyMobcastItemStyle(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, universal.getIsRead());

            // Unlike the media rows, event rows also set the read flag and refresh every row right
            // after handleItemClick. The flag is set even when the click was refused for expiry or
            // a locked link.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EventDetailActivity.class);
                    handleItemClick(position, intent, "event", universal);
                    universal.setIsRead(true);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for event conference
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindEventConferenceItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {

            // The cast depends on onCreateViewHolder having built this holder for view type 33.
            EventConferenceViewHolder holder = (EventConferenceViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());
            holder.daysLeftText.setText(AppUtils.getDaysLeft(universal.getStartDate(), universal.getStartTime()));

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            if (!universal.getIsCancelled()) {
                long totalGoing = Long.parseLong(universal.getTotalGoing());
                if (totalGoing < 0) {
                    totalGoing = 0;
                }
                holder.attendanceText.setText(totalGoing + " " + activity.getResources().getString(R.string.going));
                holder.attendanceText.setTextColor(ColorResolver.getColor(activity, R.color.item_text_info));
            } else {
                holder.attendanceText.setText(activity.getResources().getString(R.string.cancelled));
                holder.attendanceText.setTextColor(ColorResolver.getColor(activity, R.color.red));
            }

            // Accepts both numeric and boolean text: "0" or "false" means not going, "1" or "true"
            // means going, so either form renders the same.
            if (universal.getIsGoing().equalsIgnoreCase("0") || universal.getIsGoing().equalsIgnoreCase("false")) {
                holder.isGoingText.setVisibility(View.VISIBLE);
                holder.goingIcon.setVisibility(View.VISIBLE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                holder.isGoingText.setText(activity.getResources().getString(R.string.notgoing_));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_declined));
            } else if (universal.getIsGoing().equalsIgnoreCase("1") || universal.getIsGoing().equalsIgnoreCase("true")) {
                holder.isGoingText.setVisibility(View.VISIBLE);
                holder.goingIcon.setVisibility(View.VISIBLE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.green));
                holder.isGoingText.setText(activity.getResources().getString(R.string._going));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_accepted));
            } else if (universal.getIsGoing().equalsIgnoreCase("2")) {
                holder.isGoingText.setVisibility(View.GONE);
                holder.goingIcon.setVisibility(View.GONE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.orange));
                holder.isGoingText.setText(activity.getResources().getString(R.string.maybe));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_item_feedback_question));
            } else { //If neither of true,false or pending then currently not marked
                holder.isGoingText.setVisibility(View.GONE);
                holder.goingIcon.setVisibility(View.GONE);

                holder.isGoingText.setTextColor(activity.getResources().getColor(R.color.drawer_item_title));
                holder.isGoingText.setText(activity.getResources().getString(R.string.maybe));
                holder.goingIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_item_feedback_question));
            }

            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastItemStyle(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, universal.getIsRead());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EventDetailActivity.class);
                    // Opens the same EventDetailActivity as plain event rows; only the
                    // communication type passed along differs.
                    handleItemClick(position, intent, "event_conference", universal);
                    universal.setIsRead(true);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills a conference row with seats, date and time, read and like icons and the going mark,
     * and sets a click that opens ConferenceDetailActivity through handleItemClick.
     */
    public final void bindConferenceItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {

            ConferenceViewHolder holder = (ConferenceViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            // When nobody is going the seat layout is hidden. Otherwise AppUtils.getAvailableSeats
            // works out the free seats from the seat limit and the going count, followed by the
            // available string.
            if (universal.getTotalGoing().equalsIgnoreCase("0")) {
                holder.availableLayout.setVisibility(View.GONE);
                holder.availableText.setText("0 " + activity.getResources().getString(R.string.available));
            } else {
                holder.availableLayout.setVisibility(View.VISIBLE);
                String availableCountText = AppUtils.getAvailableSeats(universal.getLimitedSeats(), universal.getTotalGoing()) + " " + activity.getResources().getString(R.string.available);
                holder.availableText.setText(availableCountText);
            }

            holder.dateText.setText(universal.getStartDate());
            holder.timeText.setText(universal.getStartTime());

            // The cancellation check runs after the seat text, so it replaces that text with the
            // cancelled string in red. Otherwise the color returns to the layout's original colors
            // captured by the holder, which clears red left by a recycled row.
            if (universal.getIsCancelled()) {
                holder.availableText.setText(activity.getResources().getString(R.string.cancelled));
                holder.availableText.setTextColor(ColorResolver.getColor(activity, R.color.red));
            } else {
                holder.availableText.setTextColor(holder.defaultAvailableColors);
            }

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_event_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            // Only "1" and "0" change the going icon; other values leave its visibility as it is.
            if (universal.getIsGoing().equalsIgnoreCase("1")) {
                holder.goingIcon.setVisibility(View.VISIBLE);
            } else if (universal.getIsGoing().equalsIgnoreCase("0")) {
                holder.goingIcon.setVisibility(View.GONE);
            }

            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastItemStyle(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, universal.getIsRead());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ConferenceDetailActivity.class);
                    handleItemClick(position, intent, "conference", universal);
                    universal.setIsRead(true);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for recruitment
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindRecruitmentItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            // The cast depends on onCreateViewHolder having built a RecruitmentViewHolder for view
            // type 29.
            RecruitmentViewHolder holder = (RecruitmentViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());
            holder.shareCountText.setText(universal.getShareCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_recruitment_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_recruitment_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            // The normal share drawable is used only for the exact text "0"; every other string,
            // including an empty one, gets the focused drawable.
            if (universal.getShareCount().equals("0")) {
                holder.shareCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_share_normal, 0, 0, 0);

            } else {
                holder.shareCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_share_focused, 0, 0, 0);
            }


            updateStatsVisibility(holder, position, universal);
            // Recruitment uses the row-background style with 17, the same number
            // getViewTypeForItem reads as the recruitment broadcast type; the other rows below
            // pass their own broadcast type in the same way.
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 17, universal.getIsRead());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RecruitmentDetailActivity.class);


                    handleItemClick(position, intent, "Recruitment", universal);

                    universal.setIsRead(true);

                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for leaderboard
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindLeaderboardItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            final LeaderboardViewHolder holder = (LeaderboardViewHolder) viewHolder;


            holder.labelText.setText(universal.getTitle());
            // AppUtils.formatContestDate formats the raw contest date; the label in front is fixed
            // text.
            holder.dateText.setText("Contest Date: " + AppUtils.formatContestDate(universal.getContestDate()));

            ArrayList<FileInfo> fileInfoArrayList = universal.getmArrayListFileInfo();
            // With no file entries the image view is left as it is.
            if (fileInfoArrayList.size() > 0) {
                final String url = fileInfoArrayList.get(0).getRemoteURL();
                String localPath = fileInfoArrayList.get(0).getRemoteURLPath();
                // A file already at the local path is shown directly. Otherwise the image is
                // hidden and fetched from the remote URL, and on success the bitmap is saved to
                // that path so the next bind takes the local branch.
                if (AppUtils.isFileExists(localPath)) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageURI(Uri.parse(localPath));

                } else {
                    // Placeholder and hidden state are set before the request, so the row does not
                    // show an earlier bitmap while loading.
                    holder.imageView.setImageResource(R.drawable.placeholder_icon);
                    holder.imageView.setVisibility(View.GONE);
                    final ImageLoadCallback callback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // On failure the view is shown with the placeholder instead of staying
                            // hidden.
                            holder.imageView.setVisibility(View.VISIBLE);
                            holder.imageView.setImageResource(R.drawable.placeholder_icon);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, final ImageLoader.ImageLoadSource loadSource) {
                            try {
                                // Saving to the item's local path is what lets a later bind skip
                                // the network.
                                AppUtils.saveBitmap(bitmap, universal.getmArrayListFileInfo().get(0).getRemoteURLPath(), holder.imageView);
                                holder.imageView.setImageBitmap(bitmap);
                                holder.imageView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.logException(TAG, e);
                            }
                        }
                    };
                    ImageLoader
                            .getInstance()
                            .load(universal.getmArrayListFileInfo().get(0).getRemoteURL())
                            .enqueue(callback);
                    // The callback is stored as the view's tag, so the view keeps a reference to
                    // it while it is bound.
                    holder.imageView.setTag(callback);
                }
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CustomLeaderboardActivity.class);
                    handleItemClick(position, intent, "CustomLeaderboard", universal);

                    // Leaderboard rows mark themselves read and refresh every row after the click,
                    // like the event rows.
                    universal.setIsRead(true);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * The object bind for tag list image item
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindTagListItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            // Declared final so the image callbacks below can reach the holder's views.
            final TagListViewHolder holder = (TagListViewHolder) viewHolder;

            holder.labelText.setText(universal.getTitle());

            ArrayList<FileInfo> fileInfoArrayList = universal.getmArrayListFileInfo();
            if (fileInfoArrayList.size() > 0) {
                final String url = fileInfoArrayList.get(0).getRemoteURL();
                final String remoteURLPath = fileInfoArrayList.get(0).getRemoteURLPath();
                // Same local-first order as the leaderboard row: show the saved file, otherwise
                // fetch the remote URL and save the result.
                if (AppUtils.isFileExists(remoteURLPath)) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageURI(Uri.parse(remoteURLPath));
                } else {
                    final ImageLoadCallback callback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // On failure the image is hidden here, whereas the leaderboard row
                            // shows a placeholder.
                            holder.imageView.setVisibility(View.GONE);
                            holder.imageView.setImageResource(R.drawable.placeholder_icon);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, final ImageLoader.ImageLoadSource loadSource) {
                            try {
                                AppUtils.saveBitmap(bitmap, remoteURLPath, holder.imageView);
                                holder.imageView.setImageBitmap(bitmap);
                                holder.imageView.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                Logger.logException(TAG, e);
                            }
                        }
                    };
                    ImageLoader
                            .getInstance()
                            .load(url)
                            .enqueue(callback);
                    holder.imageView.setTag(callback);
                }
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag list tiles open the same CustomLeaderboardActivity as leaderboard rows,
                    // with the same communication type.
                    Intent intent = new Intent(activity, CustomLeaderboardActivity.class);
                    handleItemClick(position, intent, "CustomLeaderboard", universal);

                    universal.setIsRead(true);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * The object bind for text
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindTextItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            // The cast depends on onCreateViewHolder having built a TextViewHolder for view type
            // 10.
            TextViewHolder holder = (TextViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());
            holder.summaryText.setText(universal.getDescription());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_text_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_text_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            // The link icon appears only when the item has a non-empty link.
            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }

            // Media rows do not set the read flag themselves after the click; launchDetailActivity
            // marks the item read, and the row's style changes on its next bind.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TextDetailActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);

                }
            });

            // Comment section, stats and theme are bound after the click listener is set, so the
            // row stays clickable even if one of these steps fails.
            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            // The theme type is 8, the broadcast type that getViewTypeForItem maps to this row.
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 8, universal.getIsRead());

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for image
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindImageItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            // Declared final so the thumbnail callback can reach the image and progress views.
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_image_focus));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_image_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageDetailActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);

                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 0, universal.getIsRead());

            // The first file entry is read without a size check, so an item with no files throws
            // here. That happens after the click listener, comment section and theme are set, so
            // only the image is missing.
            String url = universal.getmArrayListFileInfo().get(0).getThumbnailURLPath();
            // Local thumbnail first; otherwise the thumbnail URL is fetched and the bitmap saved
            // to the local path. The progress wheel is hidden and the image shown whether loading
            // succeeds or fails.
            if (AppUtils.isFileExists(url)) {
                holder.mainImage.setImageURI(Uri.parse(url));
            } else {
                final ImageLoadCallback callback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        holder.loadingProgress.setVisibility(View.GONE);
                        holder.mainImage.setVisibility(View.VISIBLE);
                        holder.mainImage.setImageResource(R.drawable.placeholder_icon);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final ImageLoader.ImageLoadSource loadSource) {
                        try {
                            AppUtils.saveBitmap(bitmap,
                                    universal.getmArrayListFileInfo().get(0).getThumbnailURLPath(),
                                    holder.mainImage);
                            holder.mainImage.setImageBitmap(bitmap);
                            holder.loadingProgress.setVisibility(View.GONE);
                            holder.mainImage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }
                };
                ImageLoader.getInstance()
                        .load(universal.getmArrayListFileInfo().get(0).getThumbnailURL())
                        .enqueue(callback);
                holder.mainImage.setTag(callback);
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for audio
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindAudioItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            AudioViewHolder holder = (AudioViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());
            holder.summaryText.setText(universal.getDescription());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_audio_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_audio_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }
            // The first file entry supplies duration and name; an empty duration leaves the detail
            // text unchanged.
            if (!TextUtils.isEmpty(universal.getmArrayListFileInfo().get(0).getDuration())) {
                holder.fileInfoDetailText.setText(universal.getmArrayListFileInfo().get(0).getDuration());
            }
            holder.fileInfoNameText.setText(universal.getmArrayListFileInfo().get(0).getName());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built inline and passed straight to handleItemClick, which
                    // applies the expiry and linked-broadcast checks.
                    handleItemClick(position, new Intent(activity, AudioDetailActivity.class), "mobcast", universal);
                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 2, universal.getIsRead());

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for video
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindVideoItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            // Declared final so the thumbnail callback can reach the holder's views.
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_video_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_video_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }
            // The duration lookup has its own try block and a size check, so a missing file entry
            // cannot stop the rest of this bind.
            try {
                if (universal.getmArrayListFileInfo().size() > 0 && !TextUtils.isEmpty(universal.getmArrayListFileInfo().get(0).getDuration())) {
                    holder.durationText.setText(universal.getmArrayListFileInfo().get(0).getDuration());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoDetailActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);

                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 1, universal.getIsRead());

            /*Thumbnail from the local file if present else loaded from the remote url*/
            if (universal.getmArrayListFileInfo().size() > 0) {
                // Unlike the image row, the thumbnail is guarded by a size check. Before a remote
                // fetch the placeholder is set and the image hidden behind the progress wheel, so
                // a recycled row does not show an earlier frame while loading.
                String url = universal.getmArrayListFileInfo().get(0).getThumbnailURLPath();
                if (AppUtils.isFileExists(url)) {
                    holder.thumbnailImage.setImageURI(Uri.parse(url));
                } else {
                    holder.thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    holder.thumbnailImage.setVisibility(View.GONE);
                    final ImageLoadCallback callback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            holder.loadingProgress.setVisibility(View.GONE);
                            holder.thumbnailImage.setVisibility(View.VISIBLE);
                            holder.thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, final ImageLoader.ImageLoadSource loadSource) {
                            try {
                                AppUtils.saveBitmap(bitmap,
                                        universal.getmArrayListFileInfo().get(0).getThumbnailURLPath(),
                                        holder.thumbnailImage);
                                holder.thumbnailImage.setImageBitmap(bitmap);
                                holder.loadingProgress.setVisibility(View.GONE);
                                holder.thumbnailImage.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.logException(TAG, e);
                            }
                        }
                    };
                    ImageLoader.getInstance()
                            .load(universal.getmArrayListFileInfo().get(0).getThumbnailURL())
                            .enqueue(callback);
                    holder.thumbnailImage.setTag(callback);
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills a PDF row with title, author, counts, link icon and the first file's name and page
     * count; a click goes through handleItemClick to PdfDetailActivity.
     */
    public final void bindPdfItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            PdfViewHolder holder = (PdfViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_pdf_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_pdf_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }

            // As in the doc, ppt and xls rows, the first file entry is read without a size check;
            // an item with no files throws here, and the click listener and comment section are
            // never set.
            holder.fileInfoNameText.setText(universal.getmArrayListFileInfo().get(0).getName());
            holder.fileInfoDetailText.setText(universal.getmArrayListFileInfo().get(0).getPageCount());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PdfDetailActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);
                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 4, universal.getIsRead());

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Same steps as the PDF row, with the doc layout and icons, DocDetailActivity and theme type
     * 3.
     */
    public final void bindDocItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            DocViewHolder holder = (DocViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_doc_focus));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_doc_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }

            // The detail text shows the first file's page count, as in the PDF row.
            holder.fileInfoNameText.setText(universal.getmArrayListFileInfo().get(0).getName());
            holder.fileInfoDetailText.setText(universal.getmArrayListFileInfo().get(0).getPageCount());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DocDetailActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);
                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 3, universal.getIsRead());

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Same steps as the PDF row, with the ppt layout and icons, PptDetailActivity and theme type
     * 5.
     */
    public final void bindPptItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            PptViewHolder holder = (PptViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_ppt_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_ppt_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }

            holder.fileInfoNameText.setText(universal.getmArrayListFileInfo().get(0).getName());
            holder.fileInfoDetailText.setText(universal.getmArrayListFileInfo().get(0).getPageCount());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PptDetailActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);
                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 5, universal.getIsRead());
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Same steps as the PDF row, with the xls layout and icons, XlsDetailActivity and theme type
     * 6.
     */
    public final void bindXlsItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            XlsViewHolder holder = (XlsViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_xls_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_xls_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }

            holder.fileInfoNameText.setText(universal.getmArrayListFileInfo().get(0).getName());
            holder.fileInfoDetailText.setText(universal.getmArrayListFileInfo().get(0).getPageCount());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, XlsDetailActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);
                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 6, universal.getIsRead());

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void bindTodoItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            TodoViewHolder holder = (TodoViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());

            holder.linkIcon.setVisibility(View.GONE);

            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());
            // The approval state arrives as text, and the "" prefix turns null into "null". "0",
            // "null" or "" clear the state; "1" is submitted, "2" approved in green, "3" rejected
            // in red; any other value changes nothing.
            String strIsApproved = "" + universal.getIsApproved();
            if (strIsApproved.equalsIgnoreCase("0") || strIsApproved.equalsIgnoreCase("null") || strIsApproved.equalsIgnoreCase("")) {
                holder.stateText.setText("");
                holder.stateIcon.setImageDrawable(null);
            } else if (strIsApproved.equalsIgnoreCase("1")) {
                holder.stateText.setText("Submitted");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.black_shade_light));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);

            } else if (strIsApproved.equalsIgnoreCase("2")) {
                holder.stateText.setText("Approved");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.green));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_approved);

            } else if (strIsApproved.equalsIgnoreCase("3")) {
                holder.stateText.setText("Rejected");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.red));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_rejected);

            }

            // The theme is applied before the indicator drawable is set, so the feedback icons
            // chosen below are what the row finally shows.
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 37, universal.getIsRead());
            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }


            /*Check if the array list of task info isnt null*/
            if (universal.getmArrayListTaskInfo() != null) {
                // Counts task entries. Example: three entries give "3 Tasks"; a null list gives "0
                // Tasks".
                int questionCount = universal.getmArrayListTaskInfo().size();
                holder.questionText.setText(questionCount + " " + "Tasks");
            } else {
                holder.questionText.setText("0" + " " + "Tasks");

            }
            updateStatsVisibility(holder, position, universal);
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TodoDetailActivity.class);
                    handleItemClick(position, intent, "todo", universal);
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills a custom task row. Unlike the plain task row, an empty or zero approval state shows
     * "Assigned", and a deadline line with a clock icon appears when a deadline is set.
     */
    public final void bindCustomTodoItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            CustomTodoViewHolder holder = (CustomTodoViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.linkIcon.setVisibility(View.GONE);

            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());
            String strIsApproved = "" + universal.getIsApproved();
            if (strIsApproved.equalsIgnoreCase("0") || strIsApproved.equalsIgnoreCase("null") || strIsApproved.equalsIgnoreCase("")) {
                holder.stateText.setText("Assigned");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.black_shade_light));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);
            } else if (strIsApproved.equalsIgnoreCase("1")) {
                holder.stateText.setText("Submitted");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.black_shade_light));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);

            } else if (strIsApproved.equalsIgnoreCase("2")) {
                holder.stateText.setText("Approved");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.green));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_approved);

            } else if (strIsApproved.equalsIgnoreCase("3")) {
                holder.stateText.setText("Rejected");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.red));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_rejected);

            }

            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 39, universal.getIsRead());
            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }

            // Deadline text and clock icon follow the same test, so they are always shown or
            // hidden together; the date text comes from AppUtils.formatDeadline.
            if (!TextUtils.isEmpty(universal.getDeadline())) {
                holder.deadlineText.setText(AppUtils.formatDeadline(universal.getDeadline()));
                holder.deadlineText.setVisibility(View.VISIBLE);
                holder.clockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.clockIcon.setVisibility(View.GONE);
                holder.deadlineText.setVisibility(View.GONE);
            }

            updateStatsVisibility(holder, position, universal);
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CustomTodoDetailActivity.class);
                    handleItemClick(position, intent, "custom-todo", universal);

                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    public final void bindCustomTodoApprovalItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            TodoApprovalViewHolder holder = (TodoApprovalViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            // The fixed label is joined directly to the submitter value, so a null submitter shows
            // as "null".
            holder.byText.setText("Submitted By : " + universal.getSubmittedBy());
            holder.linkIcon.setVisibility(View.GONE);

            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            String strIsApproved = "" + universal.getIsApproved();
            if (strIsApproved.equalsIgnoreCase("0") || strIsApproved.equalsIgnoreCase("null") || strIsApproved.equalsIgnoreCase("")) {
                holder.stateText.setText("Assigned");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.black_shade_light));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);
            } else if (strIsApproved.equalsIgnoreCase("1")) {
                holder.stateText.setText("Submitted");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.black_shade_light));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);

            } else if (strIsApproved.equalsIgnoreCase("2")) {
                holder.stateText.setText("Approved");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.green));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_approved);

            } else if (strIsApproved.equalsIgnoreCase("3")) {
                holder.stateText.setText("Rejected");
                holder.stateText.setTextColor(ColorResolver.getColor(activity, R.color.red));
                holder.stateIcon.setImageResource(R.drawable.ic_item_todo_rejected);

            }

            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 40, universal.getIsRead());
            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }


            if (!TextUtils.isEmpty(universal.getDeadline())) {
                holder.deadlineText.setText(AppUtils.formatDeadline(universal.getDeadline()));
                holder.deadlineText.setVisibility(View.VISIBLE);
                holder.clockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.clockIcon.setVisibility(View.GONE);
                holder.deadlineText.setVisibility(View.GONE);
            }

            updateStatsVisibility(holder, position, universal);
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CustomTodoApprovalDetailActivity.class);
                    handleItemClick(position, intent, "custom-todo", universal);

                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills a live stream row and loads its thumbnail; a click opens YouTubeLiveStreamActivity
     * through handleItemClick.
     */
    public final void bindLiveStreamItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            final LiveStreamViewHolder holder = (LiveStreamViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_live_stream_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_live_stream_normal));
            }
            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                holder.linkIcon.setVisibility(View.GONE);
            } else {
                holder.linkIcon.setVisibility(View.VISIBLE);
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, YouTubeLiveStreamActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);
                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 9, universal.getIsRead());

            // An empty thumbnail path skips image handling altogether; on a failed fetch the live
            // stream placeholder drawable is shown.
            String url = universal.getmArrayListFileInfo().get(0).getThumbnailURLPath();
            if (!TextUtils.isEmpty(url)) {
                if (AppUtils.isFileExists(url)) {
                    holder.thumbnailImage.setImageURI(Uri.parse(url));
                } else {
                    final ImageLoadCallback callback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            holder.thumbnailImage.setVisibility(View.VISIBLE);
                            holder.thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, final ImageLoader.ImageLoadSource loadSource) {
                            try {
                                AppUtils.saveBitmap(bitmap,
                                        universal.getmArrayListFileInfo().get(0).getThumbnailURLPath(),
                                        holder.thumbnailImage);
                                holder.thumbnailImage.setImageBitmap(bitmap);
                                holder.thumbnailImage.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.logException(TAG, e);
                            }
                        }
                    };
                    ImageLoader.getInstance()
                            .load(universal.getmArrayListFileInfo().get(0).getThumbnailURL())
                            .enqueue(callback);
                    holder.thumbnailImage.setTag(callback);
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The object bind for livestreaming
     *
     * @param viewHolder The view holder instance
     * @param position   The position of the object
     * @param universal  The object
     */
    public final void bindRtcItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            RtcLiveViewHolder holder = (RtcLiveViewHolder) viewHolder;

            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());

            // The approver id chooses the action button: "true" shows the join text on a green
            // fill, "false" the go-live text on a red fill, and other non-empty values are only
            // logged. Trim and lower case apply to the emptiness test alone; the switch uses the
            // raw value, so " true" goes to the default branch.
            if (!TextUtils.isEmpty(universal.getApproverID().trim().toLowerCase())) {

                String strApprover = universal.getApproverID();
                switch (strApprover) {
                    case "true":
                        holder.actionText.setText(activity.getResources().getString(R.string.rtc_join));
                        holder.actionText.setTextColor(activity.getResources().getColor(R.color.white));
                        holder.actionText.setBackground(activity.getResources().getDrawable(R.drawable.shape_button_green_fill));
                        break;
                    case "false":
                        holder.actionText.setText(activity.getResources().getString(R.string.rtc_go_live));
                        holder.actionText.setTextColor(activity.getResources().getColor(R.color.white));
                        holder.actionText.setBackground(activity.getResources().getDrawable(R.drawable.shape_button_red_fill));
                        break;
                    default:
                        Logger.log(TAG, "Stream catch failed" + universal.getApproverID());
                        break;
                }
            }

            // The button is visible only once the start date and time are reached, as judged by
            // AppUtils.isStartTimeReached.
            if (AppUtils.isStartTimeReached(universal.getStartDate(), universal.getStartTime())) {
                holder.actionText.setVisibility(View.VISIBLE);
            } else {
                holder.actionText.setVisibility(View.GONE);
            }

            holder.expiredDateText.setText(AppUtils.formatStartDate(universal.getStartDate()));
            holder.expiredTimeText.setText(AppUtils.formatStartTime(universal.getStartTime()));

            // The click listener sits on the action button, not on the row, so tapping elsewhere
            // on an RTC row opens nothing.
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RTCLiveStreamingActivity.class);
                    handleItemClick(position, intent, "mobcast", universal);
                }
            });

            bindCommentSection(holder, position, universal);
            updateStatsVisibility(holder, position, universal);
            // RTC rows pass theme type 9, the same value the live stream row uses.
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 9, universal.getIsRead());

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills an award row: award and winner names, congratulate and message icons, congratulation
     * count, avatar image and click handlers.
     */
    public final void bindAwardItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            final AwardViewHolder holder = (AwardViewHolder) viewHolder;


            holder.nameText.setText(universal.getTitle());
            holder.winnerNameText.setText(universal.getAwardReceiverName());

            if (universal.getIsCongratulated()) {
                holder.congratulateIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_award_cong_selected));
            } else {
                holder.congratulateIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_award_cong_normal));
            }

            if (universal.getIsMessaged()) {
                holder.messageIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_birthday_message_focused));
            } else {
                holder.messageIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_birthday_message_normal));
            }

            // Archived awards hide both action icons, and their listeners are attached further
            // down only for awards that are not archived.
            if (universal.getIsArchived()) {
                holder.congratulateIcon.setVisibility(View.GONE);
                holder.messageIcon.setVisibility(View.GONE);
            } else {
                holder.congratulateIcon.setVisibility(View.VISIBLE);
                holder.messageIcon.setVisibility(View.VISIBLE);
            }


            // The count text is set only for a non-empty count. Example: "1" gives "1 person
            // congratulated".
            if (!TextUtils.isEmpty(universal.getCongratulatedCount())) {
                try {
                    String strAwardText = getCongratulationText(universal.getCongratulatedCount());
                    holder.congratulatedText.setText(strAwardText);
                } catch (Exception e) {

                }
            }

            // Read-state styling also takes the congratulated flag, so the row style depends on
            // both values.
            ThemeHelper.applyReadState(activity, 0, holder.readView,
                    holder.rootLayout, holder.winnerNameText, holder.congratulateIcon,
                    holder.messageIcon, universal.getIsRead(), universal.getIsCongratulated());

            AppUtils.applyTextStyle(holder.winnerNameText);
            // The avatar has its own try block, so an image failure still lets the click handlers
            // below be attached.
            try {
                ArrayList<FileInfo> fileInfoArrayList = universal.getmArrayListFileInfo();

                if (fileInfoArrayList.size() > 0) {
                    String localPath = fileInfoArrayList.get(0).getRemoteURLPath();
                    if (AppUtils.isFileExists(localPath)) {
                        holder.avatarImage.setImageURI(Uri.parse(localPath));
                    } else {
                        final ImageLoadCallback callback = new ImageLoadCallback() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                holder.loadingProgress.setVisibility(View.GONE);
                                holder.avatarImage.setVisibility(View.VISIBLE);
                                holder.avatarImage.setImageResource(R.drawable.ic_sample_picture);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }

                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, final ImageLoader.ImageLoadSource loadSource) {
                                try {
                                    AppUtils.saveBitmap(bitmap,
                                            universal.getmArrayListFileInfo().get(0).getRemoteURLPath(),
                                            holder.avatarImage);
                                    holder.avatarImage.setImageBitmap(bitmap);
                                    holder.loadingProgress.setVisibility(View.GONE);
                                    holder.avatarImage.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Logger.logException(TAG, e);
                                }
                            }
                        };
                        ImageLoader
                                .getInstance()
                                .load(universal.getmArrayListFileInfo().get(0).getRemoteURL())
                                .enqueue(callback);
                        holder.avatarImage.setTag(callback);
                    }
                } else {
                    // Without a file entry the wheel is hidden and the sample picture is shown.
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.avatarImage.setVisibility(View.VISIBLE);
                    holder.avatarImage.setImageResource(R.drawable.ic_sample_picture);
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

            // Opening the award also marks it read and refreshes all rows, even when
            // handleItemClick refused it.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AwardDetailActivity.class);
                    handleItemClick(position, intent, "award", universal);
                    universal.setIsRead(true);
                    notifyDataSetChanged();
                }
            });

            if (!universal.getIsArchived()) {
                holder.congratulateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each action runs once per item: the flag is set and the list refreshed
                        // before the activity call, so a second tap finds the flag set and does
                        // nothing.
                        if (!universal.getIsCongratulated()) {
                            universal.setIsCongratulated(true);
                            notifyDataSetChanged();
                            ActivityUtils.showToast(activity, "You just congratulated!");
                            activity.markCongratulated(universal);
                        }
                    }
                });

                holder.messageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The message flag is set before the dialog opens, so the icon turns
                        // focused whether or not a message is then sent.
                        if (!universal.getIsMessaged()) {
                            universal.setIsMessaged(true);
                            notifyDataSetChanged();
                            activity.showMessageDialog(universal, BroadcastListAdapter.this);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills a quiz row without a like count: question count, time limit, points and attempts, with
     * an attempt-limit check before AssessmentQuizActivity opens.
     */
    public final void bindTrainingNoLikeItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            TrainingCourseNoLikeViewHolder holder = (TrainingCourseNoLikeViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());

            // This holder never assigns likeCountText, so it stays null and these guards skip it;
            // viewCountText is guarded the same way.
            if (holder.viewCountText != null) {
                holder.viewCountText.setText(universal.getViewCount());
            }

            if (holder.likeCountText != null) {
                holder.likeCountText.setText(universal.getLikeCount());
            }


            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_training_course_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_training_course_normal));
            }

            // The course total, computed from the item by AppUtils.getCourseTotal, drives both the
            // question count and the visibility of the detail blocks.
            CourseTotal courseTotal = AppUtils.getCourseTotal(universal);
            holder.questionText.setText(courseTotal.getmQuestionCount());
            // The time limit is parsed as a long; a value that is not a number throws, and the
            // outer catch skips the rest, including the click listener.
            String timeSpent = AppUtils.formatTimeLimit(Long.parseLong(universal.getTimeLimit()));
            holder.timeText.setText(timeSpent);
            // Points read scored over total; for example 8 scored of 10 gives "8/10" followed by
            // the points string.
            holder.pointsText.setText(universal.getPointsScored() + "/" + universal.getPoints() + " " + activity.getResources().getString(R.string.pts));

            // A non-empty limit other than "0" gives count over limit, for example "2/3". With no
            // limit or "0", a non-empty count is shown over the escaped symbol instead of a
            // number.
            if (!TextUtils.isEmpty(universal.getAttemptLimit()) && !universal.getAttemptLimit().equalsIgnoreCase("0")) {
                holder.attemptedText.setText(universal.getAttemptCount() + "/" + universal.getAttemptLimit() + " " + activity.getResources().getString(R.string.item_recycler_training_quiz_attempts));
            } else if (!TextUtils.isEmpty(universal.getAttemptCount())) {
                holder.attemptedText.setText(universal.getAttemptCount() + "/\u221e " + activity.getResources().getString(R.string.item_recycler_training_quiz_attempts));
            }


            // The three detail blocks show only when the course total carries a non-empty timer.
            if (!TextUtils.isEmpty(courseTotal.getmTotalTimer())) {
                holder.attemptedLayout.setVisibility(View.VISIBLE);
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.pointsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.attemptedLayout.setVisibility(View.GONE);
                holder.timeLayout.setVisibility(View.GONE);
                holder.pointsLayout.setVisibility(View.GONE);
            }
            // The question block is always hidden in this row and the time block is aligned to the
            // start, overriding the layout's own settings.
            holder.questionLayout.setVisibility(View.GONE);
            holder.timeLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            if (holder.likeCountText != null) {
                if (!universal.getIsLike()) {
                    holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

                } else {
                    holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                }
            }

            updateStatsVisibility(holder, position, universal);

            ThemeHelper.applyMobcastRowColors(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 33,
                    universal.getIsRead());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A limit of 0 means no limit. Example: count 3 with limit 3 shows the limit
                    // message; count 2 with limit 3, or any count with limit 0, opens the quiz.
                    if (!TextUtils.isEmpty(universal.getAttemptLimit()) && !TextUtils.isEmpty(universal.getAttemptCount())
                            && Integer.parseInt(universal.getAttemptCount()) >= Integer.parseInt(universal.getAttemptLimit())
                            && Integer.parseInt(universal.getAttemptLimit()) != 0) {
                        showMessage("Quiz attempt limit reached");
                    } else {
                        // AppFlags.isSubmitted is reset before launching, so the quiz opens in the
                        // unsubmitted state.
                        AppFlags.isSubmitted = false;
                        Intent intent = new Intent(activity, AssessmentQuizActivity.class);
                        handleItemClick(position, intent, "QuestionBank", universal);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills a training course row; like the quiz row but with a topic count, a like count, detail
     * visibility driven by isCoursePresent, and no attempt check before CourseActivity opens.
     */
    public final void bindTrainingCourseItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            TrainingCourseViewHolder holder = (TrainingCourseViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_training_course_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_training_course_normal));
            }

            CourseTotal courseTotal = AppUtils.getCourseTotal(universal);
            // Example: a course total with 4 questions shows 4 followed by the topics string.
            holder.questionText.setText(courseTotal.getmQuestionCount() + " " + activity.getResources().getString(R.string.topics));
            String timeSpent = AppUtils.formatTimeLimit(Long.parseLong(universal.getTimeLimit()));
            holder.timeText.setText(timeSpent);
            holder.pointsText.setText(universal.getPointsScored() + "/" + universal.getPoints() + " " + activity.getResources().getString(R.string.pts));

            if (!TextUtils.isEmpty(universal.getAttemptLimit()) && !universal.getAttemptLimit().equalsIgnoreCase("0")) {
                holder.attemptedText.setText(universal.getAttemptCount() + "/" + universal.getAttemptLimit() + " " + activity.getResources().getString(R.string.item_recycler_training_quiz_attempts));
            } else if (!TextUtils.isEmpty(universal.getAttemptCount())) {
                holder.attemptedText.setText(universal.getAttemptCount() + "/\u221e " + activity.getResources().getString(R.string.item_recycler_training_quiz_attempts));
            }


            if (courseTotal.isCoursePresent()) {
                holder.attemptedLayout.setVisibility(View.VISIBLE);
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.pointsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.attemptedLayout.setVisibility(View.GONE);
                holder.timeLayout.setVisibility(View.GONE);
                holder.pointsLayout.setVisibility(View.GONE);
            }

            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            updateStatsVisibility(holder, position, universal);

            ThemeHelper.applyMobcastRowColors(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 32, universal.getIsRead());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same flag reset as the quiz row is done before every course launch.
                    AppFlags.isSubmitted = false;
                    Intent intent = new Intent(activity, CourseActivity.class);
                    handleItemClick(position, intent, "training", universal);
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Fills a feedback row with a singular or plural question count and checks the attempt limit
     * before FeedbackActivity opens.
     */
    public final void bindFeedbackItem(RecyclerView.ViewHolder viewHolder, final int position, final Universal universal) {
        try {
            FeedbackViewHolder holder = (FeedbackViewHolder) viewHolder;


            holder.titleText.setText(universal.getTitle());
            holder.byText.setText(universal.getBy());
            holder.linkIcon.setVisibility(View.GONE);
            holder.viewCountText.setText(universal.getViewCount());
            holder.likeCountText.setText(universal.getLikeCount());

            if (!universal.getIsRead()) {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                holder.indicatorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }

            String questionCount;
            // Exactly one question uses the singular string; zero and two or more use the plural
            // string.
            if (universal.getmArrayListQuestions().size() == 1) {
                questionCount = universal.getmArrayListQuestions().size() + " " + activity.getResources().getString(R.string.item_recycler_mobcast_feedback_question);
            } else {
                questionCount = universal.getmArrayListQuestions().size() + " " + activity.getResources().getString(R.string.item_recycler_mobcast_feedback_questions);
            }
            holder.questionCountText.setText(questionCount);

            if (!universal.getIsLike()) {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);

            } else {
                holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same limit rule as the quiz row: blocked only when both values are set, the
                    // limit is not 0, and the attempt count has reached the limit.
                    if (!TextUtils.isEmpty(universal.getAttemptLimit()) && !TextUtils.isEmpty(universal.getAttemptCount())
                            && Integer.parseInt(universal.getAttemptCount()) >= Integer.parseInt(universal.getAttemptLimit())
                            && Integer.parseInt(universal.getAttemptLimit()) != 0) {
                        showMessage("Feedback attempt limit reached");
                    } else {
                        AppFlags.isSubmitted = false;
                        Intent intent = new Intent(activity, FeedbackActivity.class);
                        handleItemClick(position, intent, "feedback", universal);
                    }
                }
            });

            updateStatsVisibility(holder, position, universal);
            ThemeHelper.applyMobcastRowBackground(activity, 0, holder.readView,
                    holder.lineView, holder.rootLayout, holder.titleText, holder.byText,
                    holder.indicatorImage, 10, universal.getIsRead());

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Binds the item at the given position to its view holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class rather than view type. No holder class shown extends
        // another, so the order of these checks does not change which bind method runs.
        if (viewHolder instanceof TodoViewHolder) {
            bindTodoItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof CustomTodoViewHolder) {
            bindCustomTodoItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof TodoApprovalViewHolder) {
            bindCustomTodoApprovalItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof AwardViewHolder) { //Award view
            bindAwardItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof TextViewHolder) { //Mobcast text item view
            bindTextItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof ImageViewHolder) { //Mobcast image item view
            bindImageItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof AudioViewHolder) { //Mobcast audio item view
            bindAudioItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof VideoViewHolder) { //Mobcast video item view
            bindVideoItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof PdfViewHolder) { //Mobcast pdf item view
            bindPdfItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof DocViewHolder) { //Mobcast doc item view
            bindDocItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof PptViewHolder) { //Mobcast ppt item view
            bindPptItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof XlsViewHolder) { //Mobcast xls item view
            bindXlsItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof LiveStreamViewHolder) { //Mobcast live stream item view
            bindLiveStreamItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof FeedbackViewHolder) { //Mobcast Feedback item view
            bindFeedbackItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof TrainingCourseViewHolder) {
            bindTrainingCourseItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof TrainingCourseNoLikeViewHolder) {
            bindTrainingNoLikeItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof EventViewHolder) {
            bindEventItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof RecruitmentViewHolder) {
            bindRecruitmentItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof ConferenceViewHolder) {
            bindConferenceItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof LeaderboardViewHolder) {
            bindLeaderboardItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof TagListViewHolder) {
            bindTagListItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof FooterViewHolder) {
            // Footer binding reads no item; it uses allCaughtUp and the size of allItems.
            final FooterViewHolder holder = (FooterViewHolder) viewHolder;
            // Caught up: the wheel is hidden, the end text is chosen by whether allItems holds
            // anything, and any click listener on the text is cleared.
            if (allCaughtUp) {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.footerText.setText((allItems.size() > 0) ?
                        "Great! You're all caught up." :
                        "It looks a little empty here! Check in a bit later :)");
                holder.footerText.setOnClickListener(null);
            } else {
                holder.loadingProgress.setVisibility(View.VISIBLE);
                holder.footerText.setText(Html.fromHtml(activity.getString(R.string.click_to_load_more)));
                // While not caught up, each footer bind asks the activity for the next page with
                // the current allItems; the click-to-load text is shown, but the request fires on
                // bind without a tap.
                activity.loadNextPage(allItems, true, false);
            }
        } else if (viewHolder instanceof RtcLiveViewHolder) {
            bindRtcItem(viewHolder, position, (Universal) displayedItems.get(position));
        } else if (viewHolder instanceof EventConferenceViewHolder) {
            bindEventConferenceItem(viewHolder, position, (Universal) displayedItems.get(position));
        }
    }

    /**
     * Notifies the change once the list is no longer busy, retrying every second
     */
    public void notifyWhenReady() {
        // While the list is computing its layout, notifyDataSetChanged is held back and the same
        // check is posted again 1000 ms later, on a Handler bound to the calling thread's looper.
        // There is no retry limit. The refresh happens on the first check where it is not.
        if (activity.rvListData.isComputingLayout()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyWhenReady();
                }
            }, 1000);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Sort all the items based on timeStamp and call notifyDataObservers
     */
    public void sortAndNotify() {
        // The sort is descending: compareTo is negated, so the item with the larger timestamp
        // value comes first. Collections.sort is stable, so items with equal timestamps keep their
        // relative order.
        Collections.sort(displayedItems, new Comparator<Universal>() {
            @Override
            public int compare(Universal s1, Universal s2) {
                return s1.getUnixTimestamp().compareTo(s2.getUnixTimestamp()) * -1;
            }
        });

        if (displayedItems != null) {
            // The activity is told the displayed size so it can switch its empty state; a filter
            // that removes everything reports 0 here.
            activity.showEmptyState(displayedItems.size());
        }
        // The refresh waits while the list is computing layout, as notifyWhenReady describes.
        notifyWhenReady();
    }

    /**
     * Records a new comment on the matching item in allItems and returns that index, or -1 when
     * nothing matches. It does not refresh the list, and the index points into allItems, not
     * displayedItems.
     */
    public int addCommentToItem(String strModuleID, String strBroadcastID, JsonObject newComment, int totalComments) {
        int modifiedPosition = -1;
        for (int x = 0; x < allItems.size(); x++) {
            Universal mc = (Universal) allItems.get(x);
            String bID = mc.getBroadcastID();
            String moduleID = mc.getModuleID();
            // A match needs both ids equal ignoring case. Every match is updated, and the last
            // matching index is the one returned.
            if (bID.equalsIgnoreCase(strBroadcastID) &&
                    moduleID.equalsIgnoreCase(strModuleID)) {
                // Recent comments are replaced by a one-element JSON array holding only the new
                // comment, which is the entry bindCommentSection shows first.
                JsonArray ja = new JsonArray();
                ja.add(newComment);
                ((Universal) allItems.get(x)).setRecentComment(ja.toString());
                ((Universal) allItems.get(x)).setTotalBroadcastComments(String.valueOf(totalComments));
                // The full comment list gets the new entry appended and is written back to the
                // item as JSON through Gson.
                ArrayList<MobcastComment> mobcastComments = mc.getBroadcastComments();
                MobcastComment mobcastComment = new MobcastComment();
                mobcastComment.dataSetter(newComment);
                mobcastComments.add(mobcastComment);
                mc.setBroadcastComments(new Gson().toJson(mobcastComments));
                modifiedPosition = x;
            }
        }
        return modifiedPosition;
    }

    /**
     * Decoration callback: no row is skipped, so the item decoration applies to every position,
     * the footer included.
     */
    @Override
    public boolean shouldSkipItem(int position, RecyclerView parent) {
        return false;
    }

    /**
     * Holds the footer text and progress wheel; text styling is applied once at creation rather
     * than on every bind.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView footerText;
        public ProgressWheel loadingProgress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = (AppCompatTextView) itemView.findViewById(R.id.tv_loadMore);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.pw_loadMore);
            AppUtils.applyTextStyle(footerText);
        }
    }

    /**
     * Views of an award row; the base count fields stay null because bindAwardItem does not use
     * them.
     */
    public class AwardViewHolder extends BaseViewHolder {
        public AppCompatTextView nameText;
        public AppCompatTextView winnerNameText;
        public ProgressWheel loadingProgress;
        public AppCompatTextView congratulatedText;
        public CircleImageView avatarImage;
        public DontPressWithParentImageView congratulateIcon;
        public DontPressWithParentImageView messageIcon;
        public FrameLayout rootLayout;
        public View readView;

        public AwardViewHolder(View itemView) {
            super(itemView);
            nameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerAwardName);
            winnerNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerAwardWinnerName);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerAwardImageLoadingProgress);
            congratulatedText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerAwardCongratulatedTv);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.itemRecyclerAwardIv);
            congratulateIcon = (DontPressWithParentImageView) itemView.findViewById(R.id.itemRecyclerCongratulateIv);
            messageIcon = (DontPressWithParentImageView) itemView.findViewById(R.id.itemRecyclerAwardMessageIv);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerAwardRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerReadView);
        }
    }

    /**
     * Views of a custom task row, including the deadline text and clock icon that
     * bindCustomTodoItem toggles together.
     */
    public class CustomTodoViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public ImageView stateIcon;
        public ImageView clockIcon;
        public AppCompatTextView titleText;
        public AppCompatTextView stateText;
        public AppCompatTextView byText;
        public AppCompatTextView deadlineText;

        public CustomTodoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastTodoRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastTodoReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastTodoLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoIndicatorImageView);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoLinkTv);
            stateIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoStateIv);
            clockIcon = (ImageView) itemView.findViewById(R.id.iv_clock_todo);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoTitleTv);
            stateText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoState);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoLikeCountTv);
            deadlineText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoDetailDeadlineTv);
            // The read marker is hidden once at creation; no bind method in this adapter sets its
            // visibility again, though ThemeHelper receives it.
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Uses the same view ids as the custom task row, found in its own approval layout.
     */
    public class TodoApprovalViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public ImageView stateIcon;
        public ImageView clockIcon;
        public AppCompatTextView titleText;
        public AppCompatTextView stateText;
        public AppCompatTextView byText;
        public AppCompatTextView deadlineText;

        public TodoApprovalViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastTodoRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastTodoReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastTodoLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoIndicatorImageView);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoLinkTv);
            stateIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoStateIv);
            clockIcon = (ImageView) itemView.findViewById(R.id.iv_clock_todo);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoTitleTv);
            stateText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoState);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoLikeCountTv);
            deadlineText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoDetailDeadlineTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Views of a plain task row; shares the task ids but has a task count in place of a deadline.
     */
    public class TodoViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public ImageView stateIcon;
        public AppCompatTextView titleText;
        public AppCompatTextView stateText;
        public AppCompatTextView byText;
        public AppCompatTextView questionText;

        public TodoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastTodoRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastTodoReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastTodoLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoIndicatorImageView);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoLinkTv);
            stateIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTodoStateIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoTitleTv);
            stateText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoState);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoLikeCountTv);
            questionText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTodoDetailQuestionTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Base holder for items having the comment section
     */
    public abstract class BaseMobcastViewHolder extends BaseViewHolder {
        /**
         * Comment area views shared by the text, image, audio, video, document, live stream and
         * RTC rows; bindCommentSection fills them.
         */
        public LinearLayout commentRootLayout;
        public LinearLayout commentLayout;
        public LinearLayout commentListLayout;
        public AppCompatTextView commenterNameText;
        public AppCompatTextView commentText;
        public AppCompatTextView commentCountText;
        public AppCompatEditText commentEditText;
        public ImageView sendIcon;
        public CircleImageView avatarImage;

        public BaseMobcastViewHolder(View itemView) {
            super(itemView);
            // Lookups sit in a try block; a view of the wrong type throws ClassCastException,
            // which is logged, leaving the remaining fields null.
            try {
                commentRootLayout = (LinearLayout) itemView.findViewById(R.id.item_mobcast_comment_ll_root);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.item_comment_ll);
                commentListLayout = (LinearLayout) itemView.findViewById(R.id.item_mobcast_ll_comment);
                commenterNameText = (AppCompatTextView) itemView.findViewById(R.id.item_comment_tv_name);
                commentText = (AppCompatTextView) itemView.findViewById(R.id.item_comment_tv_comment);
                commentCountText = (AppCompatTextView) itemView.findViewById(R.id.item_comment_tv_comment_count);
                commentEditText = (AppCompatEditText) itemView.findViewById(R.id.item_comment_et_comment);
                sendIcon = (ImageView) itemView.findViewById(R.id.item_comment_iv_send);
                avatarImage = (CircleImageView) itemView.findViewById(R.id.item_comment_iv);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
    }

    /**
     * Count views read by updateStatsVisibility. Subclasses assign those their layout has, and the
     * rest stay null, which is why that method checks each one.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView viewCountText;
        public AppCompatTextView likeCountText;
        public AppCompatTextView shareCountText;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Views of a text row; the summary text carries the item's description.
     */
    public class TextViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public AppCompatTextView summaryText;

        public TextViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastTextRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastTextReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastTextLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTextIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTextLinkTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextSummaryTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Recruitment rows use the text-row ids in their own layout and are the only holder that
     * assigns shareCountText; readView is not hidden here.
     */
    public class RecruitmentViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;

        public RecruitmentViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastTextRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastTextReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastTextLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastTextIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextLikeCountTv);
            shareCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastTextLikeShareTv);

        }
    }

    /**
     * Views of an event row, including the RSVP text and icon that bindEventItem sets.
     */
    public class EventViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public LinearLayout detailLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public AppCompatTextView daysLeftText;
        public AppCompatTextView attendanceText;
        public AppCompatTextView isGoingText;
        public ImageView goingIcon;

        public EventViewHolder(View itemView) {
            super(itemView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventLikeCountTv);
            daysLeftText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailDaysLeftTv);
            attendanceText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailAttendanceTv);
            isGoingText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailIsGoingTv);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerEventIndicatorImageView);
            goingIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerEventDetailIsGoingIv);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerEventRootLayout);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerEventDetailLayout);
            readView = itemView.findViewById(R.id.itemRecyclerEventReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerEventLineView);
        }

    }

    /**
     * Same lookups as EventViewHolder on the same layout; a separate class lets onBindViewHolder
     * send view type 33 to its own bind method.
     */
    public class EventConferenceViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public LinearLayout detailLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public AppCompatTextView daysLeftText;
        public AppCompatTextView attendanceText;
        public AppCompatTextView isGoingText;
        public ImageView goingIcon;

        public EventConferenceViewHolder(View itemView) {
            super(itemView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventLikeCountTv);
            daysLeftText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailDaysLeftTv);
            attendanceText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailAttendanceTv);
            isGoingText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailIsGoingTv);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerEventIndicatorImageView);
            goingIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerEventDetailIsGoingIv);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerEventRootLayout);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerEventDetailLayout);
            readView = itemView.findViewById(R.id.itemRecyclerEventReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerEventLineView);
        }

    }

    /**
     * Views of a tag list image tile: container, rounded image and label.
     */
    public class TagListViewHolder extends BaseViewHolder {
        public RelativeLayout rootLayout;
        public RoundishImageView imageView;
        public AppCompatTextView labelText;

        public TagListViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rlayout);
            imageView = (RoundishImageView) itemView.findViewById(R.id.iv_items);
            labelText = (AppCompatTextView) itemView.findViewById(R.id.tv_items);
        }

    }

    public class ConferenceViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public LinearLayout detailLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public AppCompatTextView dateText;
        public AppCompatTextView timeText;
        public RelativeLayout availableLayout;
        public AppCompatTextView availableText;
        public ColorStateList defaultAvailableColors;
        public ImageView goingIcon;

        public ConferenceViewHolder(View itemView) {
            super(itemView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventLikeCountTv);
            dateText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailDateTv);
            timeText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailTimeTv);
            availableText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerEventDetailAvailableTv);
            // Colors are captured right after lookup, before any bind, so bindConferenceItem can
            // restore them after showing the red cancelled text.
            defaultAvailableColors = availableText.getTextColors();
            availableLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerEventDetailAvailableLayout);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerEventIndicatorImageView);
            goingIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerEventGoingIv);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerEventRootLayout);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerEventDetailLayout);
            readView = itemView.findViewById(R.id.itemRecyclerEventReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerEventLineView);
        }

    }

    /**
     * Views of a leaderboard tile: container, image, label and contest date.
     */
    public class LeaderboardViewHolder extends BaseViewHolder {
        public LinearLayout rootLayout;
        public AppCompatImageView imageView;
        public AppCompatTextView labelText;
        public AppCompatTextView dateText;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.customLeadList_mRootLayout);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.customLeadList_iv);
            labelText = (AppCompatTextView) itemView.findViewById(R.id.customLeadList_tv_label);
            dateText = (AppCompatTextView) itemView.findViewById(R.id.customLeadList_tv_date);
        }

    }

    /**
     * Views of a training course row, each detail block paired with its text.
     */
    public class TrainingCourseViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public RelativeLayout questionLayout;
        public AppCompatTextView questionText;
        public RelativeLayout pointsLayout;
        public AppCompatTextView pointsText;
        public RelativeLayout timeLayout;
        public AppCompatTextView timeText;
        public RelativeLayout attemptedLayout;
        public AppCompatTextView attemptedText;

        public TrainingCourseViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerTrainingCourseReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerTrainingCourseLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingCourseIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseLikeCountTv);
            questionText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailQuestionTv);
            timeText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailTimeTv);
            attemptedText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailAttemptedTv);
            pointsText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailPointsTv);
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseQuestionLayout);
            pointsLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCoursePointsLayout);
            attemptedLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseAttemptedLayout);
            timeLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseTimeLayout);

        }

    }

    /**
     * Same ids as the training course row except the like count, which is never looked up.
     */
    public class TrainingCourseNoLikeViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public RelativeLayout questionLayout;
        public AppCompatTextView questionText;
        public RelativeLayout pointsLayout;
        public AppCompatTextView pointsText;
        public RelativeLayout timeLayout;
        public AppCompatTextView timeText;
        public RelativeLayout attemptedLayout;
        public AppCompatTextView attemptedText;

        public TrainingCourseNoLikeViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerTrainingCourseReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerTrainingCourseLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerTrainingCourseIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseByTv);
            // likeCountText is not assigned here, so it stays null and bindTrainingNoLikeItem
            // guards each use of it.
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseViewCountTv);
            questionText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailQuestionTv);
            timeText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailTimeTv);
            attemptedText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailAttemptedTv);
            pointsText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerTrainingCourseDetailPointsTv);
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseQuestionLayout);
            pointsLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCoursePointsLayout);
            attemptedLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseAttemptedLayout);
            timeLayout = (RelativeLayout) itemView.findViewById(R.id.itemRecyclerTrainingCourseTimeLayout);

        }

    }

    public class FeedbackViewHolder extends BaseViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public AppCompatTextView questionCountText;
        public ImageView linkIcon;

        public FeedbackViewHolder(View itemView) {
            super(itemView);

            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastFeedbackReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastFeedbackLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackIndicatorImageView);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackLinkTv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackLikeCountTv);
            questionCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastFeedbackDetailQuestionTv);
            readView.setVisibility(View.INVISIBLE);
            // The like count is hidden at creation, and updateStatsVisibility leaves it hidden for
            // items of type feedback.
            likeCountText.setVisibility(View.GONE);
        }

    }

    /**
     * Views of an audio row, with file name, duration detail and summary below the comment area.
     */
    public class AudioViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileInfoDetailText;
        public AppCompatTextView fileInfoNameText;
        public AppCompatTextView summaryText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastAudioRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastAudioReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastAudioLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastAudioIndicatorImageView);
            fileTypeIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastAudioDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastAudioLinkTv);
            fileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoDetailTv);
            fileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoNameTv);
            summaryText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastAudioSummaryTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Views of a video row; the progress wheel covers the thumbnail while a remote fetch runs.
     */
    public class VideoViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView thumbnailImage;
        public ImageView playImage;
        public AppCompatTextView durationText;
        public ProgressWheel loadingProgress;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastVideoRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastVideoReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastVideoLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoIndicatorImageView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoThumbnailImageIv);
            playImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoPlayImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastVideoLinkTv);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastVideoDurationTv);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerMobcastVideoLoadingProgress);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Views of a PDF row; the detail text holds the page count.
     */
    public class PdfViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileInfoDetailText;
        public AppCompatTextView fileInfoNameText;

        public PdfViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastPdfRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastPdfReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastPdfLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPdfIndicatorImageView);
            fileTypeIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPdfDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPdfLinkTv);
            fileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoDetailTv);
            fileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoNameTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Views of a doc row, laid out like the PDF row.
     */
    public class DocViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileInfoDetailText;
        public AppCompatTextView fileInfoNameText;

        public DocViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastDocRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastDocReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastDocLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastDocIndicatorImageView);
            fileTypeIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastDocDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastDocLinkTv);
            fileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoDetailTv);
            fileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoNameTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Views of a ppt row, laid out like the PDF row.
     */
    public class PptViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileInfoDetailText;
        public AppCompatTextView fileInfoNameText;

        public PptViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastPptRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastPptReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastPptLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPptIndicatorImageView);
            fileTypeIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPptDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastPptLinkTv);
            fileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoDetailTv);
            fileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoNameTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Views of an xls row, laid out like the PDF row.
     */
    public class XlsViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileInfoDetailText;
        public AppCompatTextView fileInfoNameText;

        public XlsViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastXlsRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastXlsReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastXlsLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastXlsIndicatorImageView);
            fileTypeIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastXlsDetailFileTypeIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastXlsLinkTv);
            fileInfoDetailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoDetailTv);
            fileInfoNameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoNameTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Views of a live stream row with thumbnail and play image.
     */
    public class LiveStreamViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView thumbnailImage;
        public ImageView playImage;
        public AppCompatTextView durationText;

        public LiveStreamViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastLiveRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastLiveReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastLiveLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveIndicatorImageView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveThumbnailImageIv);
            playImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLivePlayImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveLinkTv);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveDurationTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Reuses the live stream ids for the shared views and adds the action button and the start
     * date and time texts.
     */
    public class RtcLiveViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public AppCompatTextView durationText;
        public AppCompatTextView actionText;
        public AppCompatTextView expiredTimeText;
        public AppCompatTextView expiredDateText;

        public RtcLiveViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastLiveRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastLiveReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastLiveLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastLiveIndicatorImageView);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveByTv);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveDurationTv);
            actionText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastLiveActionTv);
            expiredTimeText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastExpiredTimeTv);
            expiredDateText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastExpiredDateTv);
            readView.setVisibility(View.INVISIBLE);

        }

    }


    /**
     * Views of an image row; the progress wheel and main image are switched by the thumbnail
     * callback.
     */
    public class ImageViewHolder extends BaseMobcastViewHolder {
        public FrameLayout rootLayout;
        public View lineView;
        public View readView;
        public ImageView indicatorImage;
        public AppCompatTextView titleText;
        public AppCompatTextView byText;
        public ImageView linkIcon;
        public ImageView mainImage;
        public ProgressWheel loadingProgress;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerMobcastImageRootLayout);
            readView = itemView.findViewById(R.id.itemRecyclerMobcastImageReadView);
            lineView = itemView.findViewById(R.id.itemRecyclerMobcastImageLineView);
            indicatorImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastImageIndicatorImageView);
            mainImage = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastImageMainImageIv);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageTitleTv);
            byText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageByTv);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageViewCountTv);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerMobcastImageLikeCountTv);
            linkIcon = (ImageView) itemView.findViewById(R.id.itemRecyclerMobcastImageLinkTv);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerMobcastImageLoadingProgress);
            readView.setVisibility(View.INVISIBLE);

        }

    }

}

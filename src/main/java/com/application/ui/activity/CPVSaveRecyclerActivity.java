/*
 * Shows the saved drafts of one module, newest first, with a date header above the first draft of
 * each day, and lets the user delete a draft or reopen it for editing. onCreate reads the module
 * id from the launching intent, then builds the toolbar and views. setupViews first copies any
 * JSON draft backup from preferences into the content provider and then calls reloadList.
 * reloadList fills the shared drafts list through loadDrafts and then either attaches a fresh
 * DraftAdapter or shows the empty view. Deleting a draft removes it from the provider and from the
 * list, then rebuilds the list the same way.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.RCU;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.BaseDividerDecoration;
import unnamed.DividerDecoration;
import unnamed.JsonDataArray;
import unnamed.JsonDataObject;
import unnamed.Logger;
import unnamed.RcuSaveContract;
import unnamed.ThemeHelper;

public class CPVSaveRecyclerActivity extends BaseFontActivity {
    public static final String TAG = "CPVSaveRecyclerActivity";

    public Intent intent;
    public FrameLayout croutonContainer;

    // CONTENT VIEWS
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;
    public LinearLayout emptyLayout;
    public AppCompatTextView emptyTitle;
    public AppCompatTextView emptyMessage;
    public AppCompatButton refreshButton;

    public ObservableRecyclerView recyclerView;
    /**
     * Added to the recycler view only once, on the first non-empty reload, so repeated reloads do
     * not stack dividers.
     */
    public RecyclerView.ItemDecoration itemDecoration;

    /**
     * Shared by the activity and DraftAdapter: loadDrafts fills it, deleteDraftAt shrinks it, and
     * the adapter reads positions from it directly.
     */
    public ArrayList<RCU> drafts = new ArrayList<>();
    /**
     * Taken from the intent and used both as the query argument that filters drafts and as an
     * extra passed on when a draft is reopened.
     */
    public String moduleId;
    public DraftAdapter adapter;

    /**
     * Appends to drafts without clearing it, so callers clear first, as reloadList does. The
     * selection carries its own ") GROUP BY (" so that, inside the parentheses wrapped around a
     * selection, the rows are grouped by creation time, giving one row per distinct creation
     * timestamp.
     */
    public final void loadDrafts(){
        try {
            Cursor cursor = getContentResolver().query(RcuSaveContract.contentUri,
                    null,
                    "_id IS NOT NULL  AND _rcusave_module_id=?) GROUP BY ( _rcusave_created",
                    new String[]{
                            moduleId
                    },
                    "_rcusave_created DESC");
            // The count check guarantees moveToFirst lands on a row before the do-while reads it.
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                // Counts cursor rows, and the header check reads drafts.get(i - 1) as the previous
                // row.
                int i=0;
                do{
                    RCU rcu = new RCU();
                    rcu.setmId(cursor.getString(cursor.getColumnIndex("_rcusave_unq_id")));
                    try{
                        rcu.setmValue(cursor.getString(cursor.getColumnIndex("_rcusave_title_")));
                        // mMin holds the formatted creation time shown in the row, while mMax
                        // keeps the raw creation string so later rows can parse it again to
                        // compare dates.
                        rcu.setmMin(AppUtils.formatDateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("_rcusave_created")))));
                        rcu.setmMax(cursor.getString(cursor.getColumnIndex("_rcusave_created")));
                    }catch(Exception e){
                        Logger.logException(TAG, e);
                    }

                    // A header label is set only on the first row or when the formatted day
                    // differs from the previous row's. For example, two drafts saved on the same
                    // day give the first a label and leave the second without one, so bindDraft
                    // hides its header.
                    try {
                        if (i == 0)
                            rcu.setmLabel(AppUtils.formatDateHeader(Long.parseLong(rcu.getmMax())));
                        else {
                            if (!AppUtils.formatDateHeader(Long.parseLong(drafts.get(i - 1).getmMax())).equalsIgnoreCase(AppUtils.formatDateHeader(Long.parseLong(rcu
                                    .getmMax())))) {
                                rcu.setmLabel(AppUtils.formatDateHeader(Long.parseLong(rcu.getmMax())));
                            }
                        }
                    } catch (Exception ex) {
                        Logger.logException(TAG, ex);
                    }

                    // Skips a row whose id already appears in drafts, by a case-insensitive match.
                    if(isNewDraft(rcu.getmId())) {
                        drafts.add(rcu);
                    }
                    i++;
                }while(cursor.moveToNext());
            }
            if(cursor!=null) {
                cursor.close();
            }
        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * Needs toolbar, so onCreate calls it after setupToolbar.
     */
    public final void initHelpOverlay() {
        try {
            ThemeHelper themeHelper = ThemeHelper.getInstance(this);
            themeHelper.applyTheme(this, this, toolbar);
        } catch(Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Deletes every provider row carrying this draft's unique id, then drops the entry from the
     * list. The list is rebuilt by re-querying rather than by notifying the adapter. An
     * out-of-range position throws before anything is deleted, and the exception is logged.
     */
    public final void deleteDraftAt(int position){
        try {
            getContentResolver().delete(RcuSaveContract.contentUri,
                    "_rcusave_unq_id=?",
                    new String[]{
                            drafts.get(position).getmId()
                    });
            drafts.remove(position);
            // With drafts left, the list is re-queried so date headers are recomputed. When none
            // remain, only the empty view is shown.
            if(drafts!=null && drafts.size()>0){
                reloadList();
            }else if(drafts.size()==0){
                showEmptyView();
            }
        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * The position is the one captured when the row was bound. Only the positive button deletes;
     * both buttons dismiss the dialog.
     */
    public final void showDeleteDialog(final int position){
        try {
            new MaterialDialog.Builder(this)
                    .title("Are you sure you want to delete the draft?")
                    .titleColor(AppUtils.getDialogColor())
                    .content("")
                    .contentColor(AppUtils.getDialogColor())
                    .positiveText("YES")
                    .positiveColor(AppUtils.getDialogColor())
                    .negativeText(getResources().getString(R.string.sample_fragment_settings_dialog_language_negative))
                    .negativeColor(AppUtils.getDialogColor())
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            deleteDraftAt(position);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * If the extra is absent, moduleId stays null and is still passed as the query argument.
     */
    public final void readIntent(){
        try{
            intent = getIntent();
            moduleId = intent.getStringExtra("moduleId");
        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * Registering the toolbar as the support action bar is what routes its home item to
     * onOptionsItemSelected.
     */
    public final void setupToolbar(){
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            toolbarTitle.setText("Drafts");
            backButton = (ImageView) findViewById(R.id.toolbarBackIv);

            setSupportActionBar(toolbar);
        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * restoreBackup runs before reloadList so that restored drafts appear in the very first query.
     * The refresh button is hidden because the empty view offers no reload.
     */
    public final void setupViews(){
        try {
            croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
            recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
            LinearLayoutManager sub_layoutManager = new LinearLayoutManager(CPVSaveRecyclerActivity.this);
            recyclerView.setLayoutManager(sub_layoutManager);
            emptyLayout = (LinearLayout) findViewById(R.id.layoutEmpty);
            emptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            refreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            ((AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn)).setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));
            refreshButton.setVisibility(View.GONE);
            restoreBackup();
            reloadList();
        }catch(Exception e){
            Logger.logException(TAG,e);
        }
    }

    /**
     * Returns true when the list is empty or no entry's id equals id, ignoring case. For example,
     * with "A1" in the list, "a1" returns false. If an exception is thrown, such as an entry with
     * a null id, it is logged and the method falls through to true.
     */
    public final boolean isNewDraft(String id){
        try {
            if (drafts != null && drafts.size() > 0) {
                for (int i = 0; i < drafts.size(); i++) {
                    if (drafts.get(i).getmId().equalsIgnoreCase(id)) {
                        return false;
                    }
                }
            }else
                return true;
        }catch(Exception e){
            Logger.logException(TAG,e);
        }
        return true;
    }

    /**
     * Each object in the backup's "data" array becomes one inserted row, with its JSON keys mapped
     * onto the provider columns. The preference is cleared only after all inserts succeed. An
     * exception before that leaves the backup in place to be read again, while rows already
     * inserted stay inserted.
     */
    public final void restoreBackup(){
        try {
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferences().getRcuDraftBackup())) {
                JsonDataObject saveJson = new JsonDataObject(ApplicationLoader.getInstance().getPreferences().getRcuDraftBackup());
                JsonDataArray rcusDrafts = saveJson.getArray("data");
                JsonDataObject draft = null;
                ContentValues values = null;
                for (int i = 0; i < rcusDrafts.length(); i++) {
                    draft = rcusDrafts.getObject(i);
                    values = new ContentValues();
                    values.put("_rcusave_unq_id", draft.getString("RCUSaveId"));
                    values.put("_rcusave_unq_id_",  draft.getString("RCUSaveUnqId"));
                    values.put("_rcusave_title_",  draft.getString("RCUSaveTitle"));
                    values.put("_rcusave_field_id",  draft.getString("RCUSaveFieldId"));
                    values.put("_rcusave_type_element",  draft.getString("RCUSaveTypeElement"));
                    values.put("_rcusave_label",  draft.getString("RCUSaveLabel"));
                    values.put("_rcusave_value_position",  draft.getString("RCUSaveValuePosition"));
                    values.put("_rcusave_value",  draft.getString("RCUSaveValue"));
                    values.put("_rcusave_value_others",  draft.getString("RCUSaveValueOthers"));
                    values.put("_rcusave_created",  draft.getString("RCUSaveCreated"));
                    values.put("_rcusave_updated",  draft.getString("RCUSaveUpdated"));
                    values.put("_rcusave_module_id",  draft.getString("RCUSaveModuleId"));
                    getContentResolver().insert(RcuSaveContract.contentUri, values);
                }
                // Clearing the backup keeps the next launch from inserting the same drafts again.
                ApplicationLoader.getInstance().getPreferences().setRcuDraftBackup(null);
                Logger.logInfo(TAG, "restoreRCUDraftsFromBackUp::restored");
            }
        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * Finishes first and then applies the exit animation, the same sequence as the home item in
     * onOptionsItemSelected.
     */
    public final void setupBackButton(){
        try {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    ActivityUtils.applyExitTransition(CPVSaveRecyclerActivity.this);
                }
            });

        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * Hides the list and fills the empty-state texts from language keys, with string resources as
     * fallbacks.
     */
    public final void showEmptyView() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getDisplayText("Capture"));
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(getResources().getString(R.string.emptyMobcastDraft) + " " + AppUtils.getDisplayText("Capture") + ", it will show up here."));
        }catch(Exception e){
            Logger.logException(TAG, e);
        }
    }

    /**
     * Always starts from an empty list so loadDrafts' duplicate check and date headers reflect
     * only the current query. A new adapter is built on each reload instead of refreshing the old
     * one.
     */
    public final void reloadList() {
        try {
            if (drafts != null && drafts.size() > 0)
                drafts.clear();

            loadDrafts();

            if (drafts != null && drafts.size() > 0) {
                if (adapter != null)
                    adapter = null;
                adapter = new DraftAdapter();
                recyclerView.setAdapter(adapter);

                // The null check is what keeps the divider from being added again on later
                // reloads.
                if (itemDecoration == null) {
                    itemDecoration = new DividerDecoration.DividerBuilder(CPVSaveRecyclerActivity.this)
                            .color(AppUtils.getDividerColor())
                            .sizeResId(R.dimen.fragment_recyclerview_divider)
                            .build();
                    recyclerView.addItemDecoration(itemDecoration);
                }
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                showEmptyView();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * The order matters: readIntent must set moduleId before setupViews queries with it, and
     * setupToolbar must find the toolbar and back button before initHelpOverlay and
     * setupBackButton use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initActivity();
        readIntent();
        setupToolbar();
        setupViews();
        initHelpOverlay();
        setupBackButton();
    }

    /**
     * Handles the action bar home item like the back button, closing the screen with the exit
     * transition. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(CPVSaveRecyclerActivity.this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records a screen view each time the activity comes to the foreground, not just on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // ANALYTICS
            Analytics.trackScreen("CPV Draft", this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Holds no data of its own: each count and row is read from the enclosing activity's drafts
     * list, so the list must not change without a reload.
     */
    public class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseDividerDecoration.OnRecyclerItemListener{

        /**
         * Used as the log tag for binding errors, separate from the activity's TAG.
         */
        public final String className = DraftAdapter.class.getSimpleName();
        public LayoutInflater inflater;
        public final int viewType = 0;

        public DraftAdapter(){
            inflater = LayoutInflater.from(CPVSaveRecyclerActivity.this);
        }

        public class DraftViewHolder extends RecyclerView.ViewHolder{
            public AppCompatTextView titleTv;
            public AppCompatTextView createdTv;
            public AppCompatTextView headerTv;
            public LinearLayout editButton;
            public LinearLayout deleteButton;
            public LinearLayout itemLayout;
            public DraftViewHolder(final View itemView){
                super(itemView);
                titleTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerRCUSaveTv);
                createdTv = (AppCompatTextView)itemView.findViewById(R.id.itemRecyclerRCUCreatedTv);
                headerTv = (AppCompatTextView)  itemView.findViewById(R.id.itemRecyclerRCUSaveHeaderTv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerRCUSaveLayout);
                editButton = (LinearLayout) itemView.findViewById(R.id.itemRecyclerRCUSaveEditIv);
                deleteButton = (LinearLayout) itemView.findViewById(R.id.itemRecyclerRCUSaveDeleteLayout);
            }
        }

        /**
         * Returning false gives every row a divider.
         */
        @Override
        public boolean shouldHideDivider(int position, RecyclerView recyclerView) {
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses a single row layout for all positions, matching the one view type.
            return new DraftViewHolder(inflater.inflate(R.layout.item_recycler_rcu_save, parent, false));
        }

        /**
         * Delegates to getViewType, which returns 0 for every position.
         */
        @Override
        public int getItemViewType(int position) {
            return getViewType(position);
        }

        /**
         * The instanceof check always passes, since onCreateViewHolder only creates
         * DraftViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof DraftViewHolder) {
                bindDraft(holder, position);
            }
        }

        /**
         * Get the view type
         *
         * @param position int
         * @return int
         */
        public int getViewType(int position) {
            return 0;
        }

        /**
         * Set the data to view w.r.t to it position
         *
         * @param holder   RecyclerView.ViewHolder
         * @param pos int
         */
        public final void bindDraft(RecyclerView.ViewHolder holder, final int pos) {
            try {
                ((DraftViewHolder) holder).titleTv.setText(drafts.get(pos).getmValue());
                if (!TextUtils.isEmpty(drafts.get(pos).getmLabel())) {
                    ((DraftViewHolder) holder).headerTv.setVisibility(View.VISIBLE);
                    ((DraftViewHolder) holder).headerTv.setText(drafts.get(pos).getmLabel());
                } else {
                    ((DraftViewHolder) holder).headerTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(drafts.get(pos).getmMin())) {
                    ((DraftViewHolder) holder).createdTv.setText(drafts.get(pos).getmMin());
                }
                ((DraftViewHolder) holder).editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CPVSaveRecyclerActivity.this, CPVRecyclerActivity.class);
                        intent.putExtra("isOpenFromDraft", true);
                        intent.putExtra("mDraftId", drafts.get(pos).getmId());
                        intent.putExtra("moduleId", moduleId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CPVSaveRecyclerActivity.this.startActivity(intent);
                        ActivityUtils.applyEnterTransition(CPVSaveRecyclerActivity.this);
                        CPVSaveRecyclerActivity.this.finish();
                    }
                });

                ((DraftViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(pos);
                    }
                });
            } catch (Exception e) {
                Logger.logException(className, e);
            }
        }

        /**
         * Reads the size of the shared list directly, so the count matches whatever the last
         * reload loaded.
         */
        @Override
        public int getItemCount() {
            return drafts.size();
        }
    }
}

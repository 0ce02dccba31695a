/*
 * Shows the knowledge-bank items for one tag, type and module as a list. For the checklist type,
 * the user answers each item yes, no or not available and checks the answers on submit. onCreate
 * reads the launching intent's extras, binds the views and ends in queryTags. queryTags copies the
 * matching content-provider rows into the shared tags list through loadTags, then either builds
 * the adapter in showList or shows the empty state. The adapter's click handlers write answers and
 * the expanded flag straight into the KnowledgeBankTag objects, and refreshList posts the notify
 * call. The submit handler reads the same list to find unanswered rows and flagged rows still left
 * without a yes.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.beans.KnowledgeBankTag;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BaseDividerDecoration;
import unnamed.DbContract;
import unnamed.DividerDecoration;
import unnamed.Logger;
import unnamed.ThemeHelper;

/**
 * The activity holds the screen parameters, the loaded tags and the view references. The fields
 * are filled in the order onCreate calls its setup methods, and later steps depend on earlier
 * ones.
 */
public class KnowledgeBankRecyclerActivity extends BaseFontActivity {
   public static final String TAG="KnowledgeBankRecyclerActivity";

    /**
     * type, id, title and moduleId come from intent extras in readIntentExtras. type is compared
     * case-insensitively with "checklists", "documents" and "faqs". tagName is looked up from the
     * TagList extra and copied into every loaded tag.
     */
    public String type, id, title,moduleId, tagName;

    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarBackIcon;

    public ObservableRecyclerView recyclerView;
    public WrapLinearLayoutManager layoutManager;
    /**
     * Rebuilt on each showList call, so it always reads the current contents of tags.
     */
    public TagAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout emptyLayout;
    public AppCompatTextView emptyTitle, emptyMessage;
    public AppCompatButton emptyRefreshButton;
    public AppCompatButton submitButton;
    public FrameLayout knowledgeFrameLayout;

    public ProgressWheel progressWheel;
    /**
     * Kept in a field so that showList adds the divider to the RecyclerView only once, even when
     * it runs again.
     */
    public RecyclerView.ItemDecoration itemDecoration;

    public Intent intent;
    /**
     * Shared model for the adapter, its click handlers, isAllChecked and the submit handler.
     * loadTags refills this list in place, and the handlers change its elements directly.
     */
    public ArrayList<KnowledgeBankTag> tags;
    public int viewMode = 1;

    /**
     * Copies every cursor row into a KnowledgeBankTag. Callers must pass a cursor with at least
     * one row; queryTags only calls it when getCount() is above zero.
     */
    public final void loadTags(Cursor cursor) {
        try {
            // Column indexes are resolved once, before the row loop, and reused for every row.
            int BroadId = cursor.getColumnIndex("_knowledge_bank_id");
            int TagId = cursor.getColumnIndex("_knowledge_bank_tag_id");
            int TagTitle = cursor.getColumnIndex("_knowledge_bank_title");
            int TagDesc = cursor.getColumnIndex("_knowledge_bank_desc");
            int TagOptional = cursor.getColumnIndex("_knowledge_bank_is_optional");
            int TagShowNotAvail = cursor.getColumnIndex("_knowledge_bank_is_show_na");
            int TagPriority = cursor.getColumnIndex("_knowledge_bank_priority");

            // An existing list is cleared rather than appended to, so loading a second time does
            // not duplicate rows.
            if (tags == null) tags = new ArrayList<>();
            else if (tags != null && tags.size() > 0) tags.clear();

            // The do-while reads the row that moveToFirst selected before testing moveToNext, so
            // the first row is not skipped and the last one ends the loop.
            cursor.moveToFirst();
            do {
                KnowledgeBankTag tag = new KnowledgeBankTag();
                tag.setBroadcastID(cursor.getString(BroadId));
                tag.setmTagId(cursor.getString(TagId));
                tag.setmTitle(cursor.getString(TagTitle));

                // Checklist descriptions become HTML bullets, one per non-blank line. Other types
                // keep the raw text. A null checklist description is treated as empty.
                tag.setmDescription(type.equalsIgnoreCase("checklists")? buildBulletHtml(StringUtils.defaultString(cursor.getString(TagDesc)).split("\n"),cursor.getString(TagDesc)):cursor.getString(TagDesc));

                // The optional flag is true only when the column holds "0" (in any case). Null or
                // any other value gives false. The submit handler lists flagged items that were
                // not answered yes.
                tag.setOptional("0".equalsIgnoreCase(cursor.getString(TagOptional)));
                // Any value other than "0", null included, turns the not-available button on.
                tag.setShowNotAvail(!"0".equalsIgnoreCase(cursor.getString(TagShowNotAvail)));
                // Every row starts unanswered (-1), so isAllChecked stays false until the user
                // answers each one.
                tag.setIsCheckedNotNull(-1);
                tag.setmPriority(cursor.getString(TagPriority));
                // Each tag gets the same screen-level tag name. The document click handler later
                // reads it for analytics.
                tag.setmTagName(tagName);

                tags.add(tag);
            } while (cursor.moveToNext());

        } catch (Exception e) {
            // If a row fails part way, the rows added before it stay in tags, and queryTags still
            // shows them.
            Logger.logError(TAG,e);
        }
    }

    /**
     * Needs the toolbar found by bindToolbar, which is why onCreate calls it after bindViews.
     */
    public final void setupToolbarStyle() {
        try {
            ThemeHelper.getInstance(this).applyThemeToToolbar(
                    this,
                 this,
                    toolbar
            );
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }

    /**
     * Selects the rows whose tag id, type and module id match the intent extras. It sorts them by
     * priority, then by tag id, so list order follows priority.
     */
    public final void queryTags() {
        try {

            Cursor cursor = getContentResolver().query(DbContract.CONTENT_URI_KNOWLEDGE_BANK, null,"_knowledge_bank_tag_id=? AND _knowledge_bank_type=? AND _knowledge_bank_module_id=?",
                    new String[]{id, type,moduleId}, "_knowledge_bank_priority ASC, _knowledge_bank_tag_id ASC");


            // A null or empty cursor goes straight to the empty state. The size check after
            // loadTags covers a load that threw before adding any row.
            if (cursor != null && cursor.getCount() > 0) {
                loadTags(cursor);
                if (tags.size() > 0) showList();
                else showEmptyState();
            }else{
                showEmptyState();
            }

            // The cursor can be closed here because loadTags has already copied every value it
            // needs into tags.
            if (cursor != null) cursor.close();

        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }

    /**
     * Joins non-blank lines into bullet HTML. Example: "A\n\nB" gives
     * "<br/>&#8226;&nbsp;&nbsp;A<br/><br/>&#8226;&nbsp;&nbsp;B<br/>". Input with only blank lines
     * gives "". desc is returned only if building throws.
     */
    public final String buildBulletHtml(String[] defectText,String desc) {
        // Any exception while building falls through to the raw desc returned at the end.
        try {
            // HTML entities for a bullet and two non-breaking spaces. Html.fromHtml in
            // bindCheckListHolder turns them into visible characters.
            CharSequence bullet = "&#8226;&nbsp;&nbsp;";

            SpannableStringBuilder builder= new SpannableStringBuilder();

            for(int i=0;i<defectText.length;i++)
            {
                String str=defectText[i];
                // Trimming first makes whitespace-only lines count as blank. StringUtils.trim
                // returns null for null, and TextUtils.isEmpty treats null as empty.
                if(TextUtils.isEmpty(StringUtils.trim(str)))
                {
                    continue;
                }
                // Every kept line gets its own leading and trailing break. Two adjacent items are
                // therefore separated by two breaks once rendered.
                builder.append("<br/>"+bullet+str+"<br/>");
            }

            // No spans are set on the builder, so toString returns the plain concatenated HTML
            // source.
            return builder.toString();
        }catch (Exception e)
        {
            Logger.logError(TAG,e);
        }
        return desc;
    }

    /**
     * Implements the divider listener interface so that showList can hand this adapter to the
     * divider builder through setItemListener.
     */
    public class TagAdapter extends RecyclerView.Adapter implements BaseDividerDecoration.OnRecyclerItemListener {

        public final String simpleName = TagAdapter.class.getSimpleName();
        /**
         * The view types are constant variables, which lets onCreateViewHolder use them as switch
         * case labels.
         */
        public final int checkListViewType = 0;
        public final int documentViewType = 1;
        public final int faqViewType = 2;
        public LayoutInflater inflater;
        public Drawable fillDrawable, borderDrawable;
        public int whiteColor, orangeColor;

        public TagAdapter() {
            inflater = LayoutInflater.from(KnowledgeBankRecyclerActivity.this);
            fillDrawable = getResources().getDrawable(R.drawable.shape_button_orange_fill);
            borderDrawable = getResources().getDrawable(R.drawable.shape_button_orange_border);
            whiteColor = getResources().getColor(R.color.white);
            orangeColor = getResources().getColor(R.color.login_orange);
        }



        /**
         * The position is ignored, so every row shares one type taken from the activity's type
         * field. For example, "FAQs" gives faqViewType (2), "Documents" gives 1, and "checklists"
         * or any other value gives 0.
         */
        public int resolveViewType(int i) {
            return type.equalsIgnoreCase("documents") ? documentViewType : type.equalsIgnoreCase("faqs") ? faqViewType : checkListViewType;
        }

        @Override
        public int getItemCount() {
            // Reads the activity's tags list directly. showList only creates the adapter after
            // loadTags has filled that list.
            return tags.size();
        }

        @Override
        public int getItemViewType(int position) {
            return resolveViewType(position);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Binding is dispatched on the holder's class, not on the view type. A holder matching
            // none of the three classes is left unbound.
            if (viewHolder instanceof CheckListViewHolder)
                bindCheckListHolder(viewHolder, i);
            else if (viewHolder instanceof DocViewHolder)
                bindDocumentHolder(viewHolder, i);
            else if (viewHolder instanceof FaqViewHolder)
                bindFaqHolder(viewHolder, i);
        }

        @Override
        public boolean onItemClick(int position, RecyclerView recyclerView) {
            // Returns false for every position, so no row click is handled through the divider
            // listener.
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // default sits with the checklist case, so an unknown view type still gets the
            // checklist layout.
            switch (i) {
                case checkListViewType:
                default:
                    return new CheckListViewHolder(inflater.inflate(R.layout.item_recycler_knowledge_bank_checklist, viewGroup, false));
                case documentViewType:
                    return new DocViewHolder(inflater.inflate(R.layout.item_recycler_knowledge_bank_doc_list, viewGroup, false));
                case faqViewType:
                    return new FaqViewHolder(inflater.inflate(R.layout.item_recycler_knowledge_bank_faq, viewGroup, false));
            }
        }

        /**
         * The listeners capture the row index from bind time. The position is also stored as the
         * radio group's tag for CheckChangeListener. All three buttons are unchecked before the
         * stored answer is re-applied, because a recycled holder keeps the checks of its previous
         * row.
         */
        public final void bindCheckListHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            try {
                ((CheckListViewHolder) viewHolder).titleView.setText(tags.get(position).getmTitle());

                ((CheckListViewHolder) viewHolder).descView.setText(Html.fromHtml(tags.get(position).getmDescription()));

                // isSelected works as the expanded flag: it shows the description and sets the
                // button label to "Less", or hides it and sets "More".
                if (tags.get(position).isSelected()) {
                    ((CheckListViewHolder) viewHolder).descLayout.setVisibility(View.VISIBLE);
                    ((CheckListViewHolder) viewHolder).moreLessButton.setText("Less");
                } else {
                    ((CheckListViewHolder) viewHolder).descLayout.setVisibility(View.GONE);
                    ((CheckListViewHolder) viewHolder).moreLessButton.setText("More");
                }

                // INVISIBLE, unlike GONE, keeps the not-available button's space in the layout
                // when it is hidden.
                if (tags.get(position).isShowNotAvail()) {
                    ((CheckListViewHolder) viewHolder).naButton.setVisibility(View.VISIBLE);
                } else {
                    ((CheckListViewHolder) viewHolder).naButton.setVisibility(View.INVISIBLE);
                }

                // For checklists, a description made only of blank lines becomes "" in loadTags,
                // so the More/Less button is hidden for it.
                if (!TextUtils.isEmpty(tags.get(position).getmDescription())) {
                    ((CheckListViewHolder) viewHolder).moreLessButton.setVisibility(View.VISIBLE);
                } else {
                    ((CheckListViewHolder) viewHolder).moreLessButton.setVisibility(View.INVISIBLE);
                }

                ((CheckListViewHolder) viewHolder).radioGroup.setTag(position);

                ((CheckListViewHolder) viewHolder).yesButton.setChecked(false);
                ((CheckListViewHolder) viewHolder).noButton.setChecked(false);
                ((CheckListViewHolder) viewHolder).naButton.setChecked(false);

                // 0 = no, 1 = yes, 2 = not available, -1 = not answered yet
                switch (tags.get(position).getIsCheckedNotNull()) {
                    case 0:
                        ((CheckListViewHolder) viewHolder).noButton.setChecked(true);
                        break;
                    case 1:
                        ((CheckListViewHolder) viewHolder).yesButton.setChecked(true);
                        break;
                    case 2:
                        ((CheckListViewHolder) viewHolder).naButton.setChecked(true);
                        break;
                    case -1:
                    default:
                        break;
                }

                ((CheckListViewHolder) viewHolder).yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only the model value changes here. The radio button already shows
                            // its own checked state, so no refresh is posted.
                            tags.get(position).setIsCheckedNotNull(1);

                        } catch (Exception e) {
                            Logger.logError(simpleName, e);
                        }
                    }
                });

                ((CheckListViewHolder) viewHolder).noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tags.get(position).setIsCheckedNotNull(0);

                        } catch (Exception e) {
                            Logger.logError(simpleName, e);
                        }
                    }
                });

                ((CheckListViewHolder) viewHolder).naButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            tags.get(position).setIsCheckedNotNull(2);


                        } catch (Exception e) {
                            Logger.logError(simpleName, e);
                        }
                    }
                });

                ((CheckListViewHolder) viewHolder).moreLessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {


                            // Flips the expanded flag, then rebinds just this row so the bind step
                            // re-applies the description visibility and the button label.
                            tags.get(position).setSelected(!tags.get(position).isSelected());

                            refreshList(position, true);

                        } catch (Exception e) {
                            Logger.logError(simpleName, e);
                        }
                    }
                });

            } catch (Exception e) {
                Logger.logError(simpleName, e);
            }
        }

        /**
         * Each document row opens the document screen for that row. The launch also records the
         * tag selection in analytics.
         */
        public final void bindDocumentHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            try {

                ((DocViewHolder) viewHolder).titleView.setText(tags.get(position).getmTitle());

                ((DocViewHolder) viewHolder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(KnowledgeBankRecyclerActivity.this, KnowledgeBankDocumentActivity.class);
                        // The row's broadcast id, not its tag id, is passed as the "id" extra of
                        // the next screen.
                        intent.putExtra("id", tags.get(position).getBroadcastID());
                        intent.putExtra("title", tags.get(position).getmTitle());
                        intent.putExtra("type","documents");
                        intent.putExtra("moduleId",moduleId);

                        startActivity(intent);
                        ActivityUtils.applyOpenTransition(KnowledgeBankRecyclerActivity.this);
                        // Both analytics calls run only when the analytics singleton is available,
                        // and they receive the module name resolved from moduleId.
                        if (MixPanel.getInstance()!=null) {
                            MixPanel.getInstance().actionPerformed("Tag Selected", null, null, tags.get(position).getmTagName(), null, null, null, null, null, null, null, null, null, AppUtils.getModuleName(moduleId), null);
                            MixPanel.getInstance().tagSelectEvent(AppUtils.getModuleName(moduleId),tags.get(position).getmTagName());
                        }
                    }
                });

            } catch (Exception e) {
                Logger.logError(simpleName, e);
            }
        }

        /**
         * FAQ descriptions are set as plain text, not HTML, because loadTags converts only
         * checklist descriptions into bullet markup.
         */
        public final void bindFaqHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            try {

                ((FaqViewHolder) viewHolder).titleView.setText(tags.get(position).getmTitle());

                ((FaqViewHolder) viewHolder).descView.setText(tags.get(position).getmDescription());

                if (tags.get(position).isSelected()) {
                    ((FaqViewHolder) viewHolder).descView.setVisibility(View.VISIBLE);
                } else {
                    ((FaqViewHolder) viewHolder).descView.setVisibility(View.GONE);
                }



                ((FaqViewHolder) viewHolder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A tap on the row toggles the description, and refreshList then
                            // rebinds just that row to apply the new visibility.
                            tags.get(position).setSelected(!tags.get(position).isSelected());
                            refreshList(position, true);
                        } catch (Exception e) {
                            Logger.logError(simpleName, e);

                        }
                    }
                });
            } catch (Exception e) {
                Logger.logError(simpleName, e);
            }
        }

        /**
         * Also used for unknown types through the default view type. Its radio-group listener is
         * attached only when type is "checklists".
         */
        public class CheckListViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView titleView, descView;
            public AppCompatRadioButton yesButton, noButton, naButton;
            public AppCompatButton moreLessButton;
            public FrameLayout descLayout;
            public RadioGroup radioGroup;
            public LinearLayout yesNoLayout;

            public CheckListViewHolder(View view) {
                super(view);

                titleView = (AppCompatTextView) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListTitleTv);
                descView = (AppCompatTextView) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListDescTv);
                yesButton = (AppCompatRadioButton) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListYesBtn);
                noButton = (AppCompatRadioButton) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListNoBtn);
                naButton = (AppCompatRadioButton) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListNaBtn);
                moreLessButton = (AppCompatButton) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListMoreLessBtn);
                descLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListDescLayout);
                radioGroup = (RadioGroup) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListRadioGroup);
                yesNoLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerKnowledgeBankCheckListYesNoLayout);

                try {

                    // For any type other than "checklists", no group listener is set. Only the
                    // per-button listeners set in bindCheckListHolder then record answers.
                    if (type.equalsIgnoreCase("checklists")) {
                        CheckChangeListener checkListener = new CheckChangeListener(radioGroup);
                        radioGroup.setOnClickListener(checkListener);
                    }

                } catch (Exception e) {
                    Logger.logError(simpleName, e);
                }

            }
        }



        /**
         * Maps the checked button id to the same codes the button listeners use (yes 1, no 0, not
         * available 2), then rebinds all rows.
         */
        public class CheckChangeListener implements View.OnClickListener {
            public RadioGroup radioGroup;

            public CheckChangeListener(RadioGroup radioGroup) {
                this.radioGroup = radioGroup;
            }

            @Override
            public void onClick(View v) {
                try {
                    // The row index comes from the tag that bindCheckListHolder set on the group,
                    // unboxed from Integer.
                    int position = (Integer) radioGroup.getTag();

                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    if (checkedId == R.id.itemRecyclerKnowledgeBankCheckListYesBtn) {
                        tags.get(position).setIsCheckedNotNull(1);
                    } else if (checkedId == R.id.itemRecyclerKnowledgeBankCheckListNoBtn) {
                        tags.get(position).setIsCheckedNotNull(0);
                    } else if (checkedId == R.id.itemRecyclerKnowledgeBankCheckListNaBtn) {
                        tags.get(position).setIsCheckedNotNull(2);
                    }

                    // Passing -1 with partial true makes refreshList call notifyItemRangeChanged
                    // over every row.
                    refreshList(-1, true);

                } catch (Exception e) {
                    Logger.logError(simpleName, e);
                }
            }
        }

        /**
         * Holds only a title and the root layout. The root layout carries the click that opens the
         * document screen.
         */
        public class DocViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView titleView;
            public FrameLayout rootLayout;

            public DocViewHolder(View view) {
                super(view);

                titleView = (AppCompatTextView) view.findViewById(R.id.itemRecyclerKnowledgeBankDocListTitleTv);
                rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerKnowledgeBankDocListRootLayout);
            }
        }


        /**
         * The description view is shown or hidden from the tag's expanded flag when bindFaqHolder
         * runs.
         */
        public class FaqViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView titleView, descView;
            public FrameLayout rootLayout;

            public FaqViewHolder(View view) {
                super(view);

                titleView = (AppCompatTextView) view.findViewById(R.id.itemRecyclerKnowledgeBankFAQListTitleTv);
                descView = (AppCompatTextView) view.findViewById(R.id.itemRecyclerKnowledgeBankFAQListDescTv);
                rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerKnowledgeBankFAQRootLayout);
            }
        }
    }

    /**
     * Must run after bindToolbar, because it writes toolbarTitle. It must also run before
     * bindViews, whose query reads type, id and moduleId.
     */
    public final void readIntentExtras() {
        try {
            intent = getIntent();
            type = intent.getStringExtra("type");
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            moduleId= intent.getStringExtra("moduleId");

            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) finish();

            toolbarTitle.setText(title.toUpperCase());

            // The name of tag id among the module's tags (TagList) the screen was opened with.
            for (JsonElement tag : JsonParser.parseString(intent.getStringExtra("TagList")).getAsJsonArray()) {
                // Every TagList entry is compared against id. If several entries share the TagID,
                // the last match sets tagName.
                if (id.equals(tag.getAsJsonObject().get("TagID").getAsString())) tagName = tag.getAsJsonObject().get("TagName").getAsString();
            }
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }

    /**
     * The title first shows the module name for "KnowledgeBank". readIntentExtras then replaces it
     * with the upper-cased title extra.
     */
    public final void bindToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);

            toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            toolbarTitle.setText(AppUtils.getModuleName("KnowledgeBank"));

            toolbarBackIcon = (ImageView) findViewById(R.id.toolbarBackIv);

            setToolbar(toolbar);
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }

    /**
     * Finds every list and empty-state view, then calls queryTags last, so showList and
     * showEmptyState run only after all the views they touch are bound.
     */
    public final void bindViews() {
        try {
            recyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            emptyLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            emptyTitle = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessage = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            // Same view as emptyRefreshButton. Its label comes from LanguagesKeySet, given the
            // string resource text.
            AppCompatButton locked_button = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            locked_button.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.emptyRefresh)));

            submitButton = (AppCompatButton) findViewById(R.id.activityRecyclerSubmitBtn);
            knowledgeFrameLayout = (FrameLayout) findViewById(R.id.activityRecyclerKnowledgeFrameLayout);

            progressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            layoutManager = new WrapLinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            emptyRefreshButton.setVisibility(View.GONE);
            // The pull-to-refresh gesture is turned off, and the refresh button is hidden, so the
            // list is loaded only once, from onCreate.
            swipeRefresh.setEnabled(false);

            queryTags();
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }

    /**
     * Returns true for a null or empty list, and false at the first unanswered row. For example,
     * answers [1, -1, 0] return false at index 1. An exception is logged and then gives true.
     */
    public final boolean isAllChecked() {
        try {
            if (tags != null && tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    // -1 means the item has not been answered yet
                    if (tags.get(i).getIsCheckedNotNull() == -1) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
        return true;
    }

    /**
     * Hides the list and the progress wheel, then builds both texts from localized strings
     * followed by the module name resolved from moduleId.
     */
    public final void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);

            // Welcome text from LanguagesKeySet, followed by a space and the module name.
            emptyTitle.setText(LanguagesKeySet.getInstance().getApp_welcome (getResources().getString(R.string.emptyMobcastTitle))+" "+AppUtils.getModuleName(moduleId));
            emptyMessage.setText(LanguagesKeySet.getInstance().getApp_welcome_desc (getResources().getString(R.string.emptyMobcastMessage)+" "+AppUtils.getModuleName(moduleId)+", it will show up here."));
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }

    /**
     * Builds a new adapter, adds the divider once and makes the list visible. For checklists it
     * also makes room for, and shows, the submit button.
     */
    public final void showList() {
        try {

            adapter = new TagAdapter();
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(adapter);


            if (itemDecoration == null) {
                itemDecoration = new DividerDecoration.DividerBuilder(this)
                        .setColor(((AppUtils.getDividerColor())))

                        .setSizeResId(R.dimen.fragment_recyclerview_divider_1)
                        .setItemListener(adapter)
                        .build();

                recyclerView.addItemDecoration(itemDecoration);
            }

            if (type.equalsIgnoreCase("checklists")) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) swipeRefresh.getLayoutParams();
                // Top margin is 18 raw pixels, and the bottom margin is 42dp converted to pixels
                // with dpToPx.
                params.setMargins(0, 18, 0, AppUtils.dpToPx(this, 42f));
                swipeRefresh.setLayoutParams(params);
            }

            if (type.equalsIgnoreCase("checklists")) {
                // The cache holds one fewer holder than there are tags, so off-screen checklist
                // rows are kept rather than recycled. With a single tag the cache size is zero.
                recyclerView.setItemViewCacheSize(tags.size() - 1);
                submitButton.setVisibility(View.VISIBLE);
                knowledgeFrameLayout.invalidate();
            }

            recyclerView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }

    /**
     * The submit listener is set only for checklists. The back icon closes the screen with the
     * close transition for every type.
     */
    public final void setupListeners() {
        try {
            if (type.equalsIgnoreCase("checklists")) {
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // With no adapter or no tags, no dialog is shown, but the analytics
                            // event below is still tracked.
                            if (adapter != null && tags != null && tags.size() > 0) {

                                if (isAllChecked()) {

                                    StringBuilder stringBuilder = new StringBuilder();

                                    for (int i = 0; i < tags.size(); i++) {
                                        // Only rows whose optional flag is true and whose answer
                                        // is not yes are checked. A row without the not-available
                                        // option is listed. A row with that option is listed
                                        // unless it was answered 2. So answer 2 with the option is
                                        // skipped, while answer 0 is listed.
                                        if (tags.get(i).isOptional() && tags.get(i).getIsCheckedNotNull() != 1) {
                                            if (tags.get(i).isShowNotAvail() == false) {
                                                stringBuilder.append(tags.get(i).getmTitle() + "\n\n");
                                            } else if (tags.get(i).isShowNotAvail() && tags.get(i).getIsCheckedNotNull() != 2) {
                                                stringBuilder.append(tags.get(i).getmTitle() + "\n\n");
                                            }
                                        }
                                    }

                                    // Any listed title turns the dialog into the mandatory-items
                                    // message; otherwise the user gets the completion message.
                                    if (!TextUtils.isEmpty(stringBuilder.toString())) {

                                        // The collected titles are separated by blank lines and
                                        // shown as the dialog body.
                                        ActivityUtils.showAlertDialog(KnowledgeBankRecyclerActivity.this, title + " : Following documents are mandatory", stringBuilder.toString() );

                                    }else {
                                          ActivityUtils.showAlertDialog(KnowledgeBankRecyclerActivity.this, title, "You have collected all the relevant documents. Please proceed to next step");
                                    }

                                } else {

                                    ActivityUtils.showAlertDialog(KnowledgeBankRecyclerActivity.this, title, "Please choose all the options from checklist");
                                }

                            }

                            // Tracked on every tap, whatever the result of the checks above.
                            Analytics.trackEvent("KYC Checklist Submit", "KYC Checklist Submit");
                        } catch (Exception e) {
                            Logger.logError(TAG,e);
                        }
                    }
                });
            }

            toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    ActivityUtils.applyCloseTransition(KnowledgeBankRecyclerActivity.this);
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }






    /**
     * Posts the notify call to the calling thread's looper, so it runs after the current click
     * handler returns. Position with partial true changes one row, and -1 with partial true
     * changes all rows. Position above zero with partial false inserts a row. -1 with partial
     * false changes all rows when the list is non-empty.
     */
    public final void refreshList(final int position, final boolean partial) {
        try {
            Handler updateHandler = new Handler();
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && partial) {
                            if (recyclerView.getAdapter().getItemCount() >= position)
                                recyclerView.getAdapter().notifyItemChanged(position);
                        } else {
                            if (position == -1 && partial) {
                                recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                            } else if (position != -1 && !partial) {
                            // An insert is notified only for a positive position within the
                            // current item count.
                            if (recyclerView.getAdapter().getItemCount() >= position&&position>0)  recyclerView.getAdapter().notifyItemInserted(position);
                            }else {
                                if (adapter.getItemCount()>0)
                                    recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG,e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }






    /**
     * The call order matters: the toolbar is bound before the extras write its title, and the
     * extras are read before bindViews queries with them. setupListeners runs after the views and
     * the type are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_knowledgebank);

        initBaseActivity();

        bindToolbar();

        readIntentExtras();

        // Also runs the query and builds the list or the empty state, so data is loaded once per
        // creation.
        bindViews();

        setupToolbarStyle();

        // Reads type and submitButton, so it must follow readIntentExtras and bindViews.
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            ActivityUtils.applyCloseTransition(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Recorded on every resume, including returning from a document screen, not just on
            // first creation.
            Analytics.trackScreen("KnowledgeBank InnerList", this);
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
    }
}

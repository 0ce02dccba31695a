/*
 * Builds a two-pane, drill-down tag filter from tag rows read through a content provider, each row
 * carrying its own id, a parent id and a module id. The left list holds the current level's tag
 * and the right list holds that tag's children. Tapping a child that has children of its own moves
 * it into the left list, while tapping a leaf toggles it as a filter choice. childList keeps the
 * path walked plus the chosen leaves as a row of chips, and selectedTagIds keeps the ids of
 * checked leaves. Apply returns parentList, childList and selectedTagIds to the caller, and
 * onCreate must bind views and read moduleId before any query runs.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.MobcastTag;
import com.application.ui.view.FilterSelectedView;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.WrapLinearLayoutManager;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActivityUtils;
import unnamed.ThemeHelper;
import unnamed.Logger;
import unnamed.MobcastTagContract;

// Tag filter screen - allows users to select/deselect tags for filtering
public class TagFilterActivity extends BaseFontActivity {

    public static final String TAG = TagFilterActivity.class.getSimpleName();

    /**
     * Tags shown in the left pane. After each successful load by checkDataInAdapter it holds a
     * single tag whose own child list fills the right pane. It can also be replaced wholesale from
     * the "tag_parent_list" extra.
     */
    public ArrayList<MobcastTag> parentList = new ArrayList<>();       // Top level tags
    /**
     * Chip entries, filled by updateSelectedTags. A drill-down adds copies of the left tag and of
     * the tapped tag if their ids are not present yet. A leaf tap adds the leaf, or merges it into
     * an entry with the same parent as comma-joined ids and slash-joined names.
     */
    public ArrayList<MobcastTag> childList = new ArrayList<>();        // Expanded tag branch
    /**
     * Ids of the leaves currently checked. One id is added per check and its first occurrence is
     * removed per uncheck, and the list is returned under "tagFilter".
     */
    public ArrayList<String> selectedTagIds = new ArrayList<>();      // IDs of chosen tags
    /**
     * Every provider query passes this as its second selection argument, so readIntentExtras must
     * set it before the first load.
     */
    public String moduleId;

    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView backButton;
    public ObservableRecyclerView childRecyclerView;
    public ObservableRecyclerView parentRecyclerView;
    public ChildAdapter childAdapter;
    public ParentAdapter parentAdapter;
    public WrapLinearLayoutManager childLayoutManager, parentLayoutManager;
    public AppCompatTextView clearButton, applyButton;
    /**
     * Holds one FilterSelectedView chip per childList entry, and is hidden when childList is empty
     * or the filter is reset to the root.
     */
    public LinearLayout selectedLayout;

    // Search Tag and Add it to the List...
    public final ArrayList<MobcastTag> queryChildTags(String parentTagId, int callSource) {
        // Loads the direct children of parentTagId within moduleId in ascending priority order, as
        // new MobcastTag objects whose own child lists are not set here. Returns an empty list
        // when nothing matches or the query throws. callSource only labels the debug line below:
        // buildTagList passes 1, 2 or 3 for its three cases.
        ArrayList<MobcastTag> tagList = new ArrayList<>();
        try {
            Cursor childCursor = getContentResolver().query(
                    MobcastTagContract.CONTENT_URI,
                    null,
                    "_mobcast_tag_parent_id=? AND _mobcast_tag_module_id=?",
                    new String[]{parentTagId, moduleId},
                    "_mobcast_tag_priority ASC");
            // The count check guarantees at least one row, which the do-while needs because it
            // reads a row before advancing.
            if (childCursor != null && childCursor.getCount() > 0) {
                childCursor.moveToFirst();
                int parentIdCol = childCursor.getColumnIndex("_mobcast_tag_parent_id");
                int tagIdCol = childCursor.getColumnIndex("_mobcast_tag_id");
                int moduleIdCol = childCursor.getColumnIndex("_mobcast_tag_module_id");
                int tagNameCol = childCursor.getColumnIndex("_mobcast_tag_name");
                int priorityCol = childCursor.getColumnIndex("_mobcast_tag_priority");
                try {
                    do {
                        MobcastTag childTag = new MobcastTag();
                        childTag.setmParentTagID(childCursor.getString(parentIdCol));
                        childTag.setmTagID(childCursor.getString(tagIdCol));
                        childTag.setmModuleID(childCursor.getString(moduleIdCol));
                        childTag.setmTagName(childCursor.getString(tagNameCol));
                        // Priority is read as text and parsed. A non-numeric value throws into the
                        // inner catch, which stops the loop but keeps the tags already added.
                        childTag.setmPriority(Integer.parseInt(childCursor.getString(priorityCol)));
                        tagList.add(childTag);
                    } while (childCursor.moveToNext());
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
            // Closed outside the inner try, so a parse failure still releases the cursor.
            if (childCursor != null) {
                childCursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        Logger.debug(TAG, String.valueOf(callSource) + ": Returning " + String.valueOf(tagList.size())
                + " child tag of TagID " + parentTagId);
        return tagList;
    }

    /**
     * Empties targetList and refills it with exactly one tag plus that tag's children, choosing
     * the tag by case. With hasSelection it takes the entry at childIndex of the incoming
     * targetList, otherwise parentTag if one is given, otherwise the first row of dataCursor.
     * Example: tapping child 2 of a level passes that level's child list with hasSelection true,
     * so the result is [child 2] with child 2's children attached. The list object passed in is
     * the one cleared and returned.
     */
    public final ArrayList<MobcastTag> buildTagList(Cursor dataCursor,
                                                    ArrayList<MobcastTag> targetList, MobcastTag parentTag, boolean hasSelection,
                                                    int selectedIndex, int childIndex) {
        try {
            Logger.debug(TAG, "addMobcastTagObjectListFromDBToBeans");
            Logger.debug(TAG,
                    "mCursor size :: "
                            + String.valueOf((dataCursor != null && dataCursor
                            .getCount() > 0) ? dataCursor.getCount() : 0));
            Logger.debug(TAG, "mList size :: " + String.valueOf(targetList.size()));
            Logger.debug(TAG, "mObj TagID :: "
                    + ((parentTag != null) ? parentTag.getmTagID() : "null"));

            Logger.debug(TAG, "isSelected :: " + hasSelection);
            Logger.debug(TAG, "mParentSelection :: " + selectedIndex);
            Logger.debug(TAG, "mChildSelection :: " + childIndex);

            // Read before clearing, because the clear below would drop the entry at childIndex.
            MobcastTag selectedTag = hasSelection ? targetList.get(childIndex)
                    : null;
            if (targetList.size() > 0)
                targetList.clear();

            // The tapped tag gets its children attached here, so it carries its own sub-list into
            // the left pane.
            if (hasSelection && selectedTag != null) {
                try {
                    selectedTag.setmList(queryChildTags(selectedTag.getmTagID(), 1));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                targetList.add(selectedTag);
            } else if (parentTag != null) {
                try {
                    parentTag.setmList(queryChildTags(parentTag.getmTagID(), 2));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                targetList.add(parentTag);
            } else {
                // Root load takes only the first cursor row, so just one top-level tag, the first
                // in priority order, is shown. A null or empty cursor throws here, and the outer
                // catch returns the already emptied list.
                dataCursor.moveToFirst();
                int parentIdCol = dataCursor
                        .getColumnIndex("_mobcast_tag_parent_id");
                int tagIdCol = dataCursor
                        .getColumnIndex("_mobcast_tag_id");
                int moduleIdCol = dataCursor
                        .getColumnIndex("_mobcast_tag_module_id");
                int tagNameCol = dataCursor
                        .getColumnIndex("_mobcast_tag_name");
                int priorityCol = dataCursor
                        .getColumnIndex("_mobcast_tag_priority");
                MobcastTag rootTag = new MobcastTag();
                rootTag.setmParentTagID(dataCursor.getString(parentIdCol));
                rootTag.setmTagID(dataCursor.getString(tagIdCol));
                rootTag.setmTagName(dataCursor.getString(tagNameCol));
                rootTag.setmModuleID(dataCursor.getString(moduleIdCol));
                rootTag.setmPriority(Integer.parseInt(dataCursor
                        .getString(priorityCol)));
                try {
                    rootTag.setmList(queryChildTags(rootTag.getmTagID(), 3));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                targetList.add(rootTag);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return targetList;
    }

    /**
     * Adds or edits chip entries in childList. With targetChildLevel false, selectedTag is
     * appended unless an entry with the same tag id, ignoring case, exists. With targetChildLevel
     * true, entries that share selectedTag's parent id are edited instead: checkExisting false
     * merges the tag in when forceAdd is set, and checkExisting true takes it out. selectedTag is
     * appended only when no entry matched. The boolean result is false on every path.
     */
    public final boolean updateSelectedTags(MobcastTag selectedTag, boolean targetChildLevel, boolean forceAdd, boolean checkExisting) {
        boolean shouldAdd = true;
        try {
            if (childList != null && childList.size() > 0) {
                for (int listIndex = 0; listIndex < childList.size(); listIndex++) {
                    // Drill-down case: a plain append, de-duplicated on tag id.
                    if (!targetChildLevel) {
                        if (childList.get(listIndex).getmTagID()
                                .equalsIgnoreCase(selectedTag.getmTagID())) {
                            shouldAdd = false;
                            break;
                        }
                    } else {
                        if (!checkExisting) {
                            if (childList.get(listIndex).getmParentTagID()
                                    .equalsIgnoreCase(selectedTag.getmParentTagID())) {
                                // Merge example: an entry with id "12" and name "Red" plus a tag
                                // with id "15" and name "Blue" becomes id "12,15" and name
                                // "Red/Blue".
                                if (forceAdd) {
                                    childList.get(listIndex)
                                            .setmTagID(childList.get(listIndex).getmTagID() + "," + selectedTag.getmTagID());
                                    childList.get(listIndex)
                                            .setmTagName(childList.get(listIndex).getmTagName() + "/" + selectedTag.getmTagName());
                                }
                                shouldAdd = false;
                            }
                        } else {
                            // Uncheck case. The leaf click passes the leaf's selection state from
                            // before its toggle, so tapping an already checked leaf lands here.
                            if (childList.get(listIndex).getmParentTagID()
                                    .equalsIgnoreCase(selectedTag.getmParentTagID())) {
                                // A single-id entry is the only pick under that parent, so the
                                // whole chip goes.
                                if (!childList.get(listIndex).getmTagID().contains(",")) {
                                    childList.remove(listIndex);
                                } else {
                                    // Ids and names are split in parallel and removed at the same
                                    // index, so the i-th id must stay paired with the i-th name.
                                    // Example: "12,15" and "Red/Blue" minus id 15 leave "12" and
                                    // "Red".
                                    ArrayList<String> tagIdParts = new ArrayList<>(Arrays.asList(childList.get(listIndex)
                                            .getmTagID().split(",")));
                                    ArrayList<String> tagNameParts = new ArrayList<>(Arrays.asList(childList.get(listIndex)
                                            .getmTagName().split("/")));

                                    try {
                                        for (int partIndex = 0; partIndex < tagIdParts.size(); partIndex++) {
                                            if (tagIdParts.get(partIndex).equalsIgnoreCase(selectedTag.getmTagID())) {
                                                tagIdParts.remove(partIndex);
                                                tagNameParts.remove(partIndex);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                    childList.get(listIndex)
                                            .setmTagID(StringUtils.join(tagIdParts, ","));
                                    childList.get(listIndex)
                                            .setmTagName(StringUtils.join(tagNameParts, "/"));
                                }
                                shouldAdd = false;
                            }
                        }
                    }
                }
            }
            // Also reached when childList is empty, so the first call appends.
            if (shouldAdd) {
                childList.add(selectedTag);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return false;
    }

    public final void setupToolbar() {
        try {
            unnamed.ThemeHelper.getInstance(this).applyThemeToToolbar(this, this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Check Data in Adapter
    public final void checkDataInAdapter(String parentId, boolean searchChild,
                                         boolean hasSelection, int selectedIndex, int childIndex) {
        // Reloads the left pane and shows its first tag's children on the right. Without
        // hasSelection it queries parentId's children and hands the cursor to buildTagList. With
        // hasSelection no query runs, and the entry at childIndex of the selected left tag's child
        // list supplies the tag. searchChild picks the chip path, which uses
        // childList.get(selectedIndex) as the tag. A parentId of "0" is the root and also resets
        // the chips.
        try {
            Cursor dbCursor = null;
            Logger.debug(TAG, "checkDataInAdapter :: mParentTagId " + parentId
                    + " :: mSearchParentTagId " + searchChild + " :: isSelected "
                    + hasSelection + " :: mSelectedPosition " + selectedIndex
                    + " :: mChildSelection " + childIndex);
            // dbCursor stays null when hasSelection is true, and buildTagList does not read it on
            // that path.
            if (!hasSelection)
                dbCursor = getContentResolver()
                        .query(MobcastTagContract.CONTENT_URI,
                                null,
                                "_mobcast_tag_parent_id=? AND _mobcast_tag_module_id=?",
                                new String[]{parentId, moduleId},
                                "_mobcast_tag_priority ASC");
            // parentList is reassigned to buildTagList's return value, which in the hasSelection
            // case is the list object taken from the selected tag.
            if (!searchChild)
                parentList = buildTagList(dbCursor,
                        (hasSelection) ? parentList.get(selectedIndex).getmList() : parentList,
                        null, hasSelection, selectedIndex, childIndex);
            else
                parentList = buildTagList(dbCursor, new ArrayList<MobcastTag>(),
                        childList.get(selectedIndex), hasSelection,
                        selectedIndex, childIndex);

            // An empty result leaves both adapters untouched, so the screen keeps the previous
            // level.
            if (parentList.size() > 0) {
                // ParentAdapter reads the parentList field on each call, so after reassignment a
                // refresh is enough and no new adapter is needed.
                if (parentAdapter == null) {
                    parentAdapter = new ParentAdapter();
                    parentRecyclerView.setAdapter(parentAdapter);
                } else
                    notifyParentAdapter(-1, true);
                // The single left tag is marked selected so it draws white, and its children go to
                // the right pane.
                parentList.get(0).setSelected(true);
                // A new ChildAdapter is built because its items list and parent index are fixed at
                // construction.
                if (parentList.get(0).getmList().size() > 0) {
                    childAdapter = null;
                    childAdapter = new ChildAdapter(parentList.get(0)
                            .getmList(), 0);
                    childRecyclerView.setAdapter(childAdapter);
                    notifyChildAdapter(-1, true);
                    notifyParentAdapter(-1, true);
                }
            }

            if (dbCursor != null)
                dbCursor.close();
            // Root reset hides the chip row and drops all chip entries. Both the first chip and
            // the Clear button rely on this.
            if (parentId.equalsIgnoreCase("0")) {
                selectedLayout.setVisibility(View.GONE);
                childList.clear();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Removes the last chip entry only when targetChildLevel is true: a leaf is removed by the
     * first branch and a non-leaf by the last. With targetChildLevel false every case falls into
     * the empty middle branch and childList is unchanged. Each check runs a provider query through
     * isTagLeaf.
     */
    public final void removeTagFromList(MobcastTag mobcastTag, boolean targetChildLevel) {
        try {
            if (childList != null && childList.size() > 0) {
                if (isTagLeaf(childList.get(childList.size() - 1).getmTagID()) && targetChildLevel)
                    childList.remove(childList.size() - 1);
                else if (isTagLeaf(childList.get(childList.size() - 1).getmTagID()) || !targetChildLevel) {
                } else
                    childList.remove(childList.size() - 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void readIntentExtras() {
        // Reads the module id and any earlier filter state from the caller, then redraws. The root
        // load runs first and needs moduleId, and the saved lists read after it overwrite what
        // that load produced.
        Intent intent = this.getIntent();
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Without this key the root load is skipped.
                if (extras.containsKey("moduleId")) {
                    moduleId = extras.getString("moduleId");
                    checkDataInAdapter("0", false, false, 0, 0);
                }
                // A saved list replaces the current one only when it is non-empty, so a missing or
                // empty list keeps the root load's result.
                if (extras.containsKey("tag_parent_list")) {
                    ArrayList<MobcastTag> tagList = extras
                            .getParcelableArrayList("tag_parent_list");
                    if (parentList != null && tagList != null
                            && tagList.size() > 0) {
                        parentList.clear();
                        parentList.addAll(tagList);
                    }
                }
                if (extras.containsKey("tag_child_list")) {
                    ArrayList<MobcastTag> tagList = extras
                            .getParcelableArrayList("tag_child_list");
                    if (childList != null && tagList != null
                            && tagList.size() > 0) {
                        childList.clear();
                        childList.addAll(tagList);
                    }
                }
                // State is restored only when both lists are non-empty; otherwise the fresh root
                // view stays.
                if (parentList != null && parentList.size() > 0
                        && childList != null && childList.size() > 0) {
                    buildSelectedChips();
                    if (parentAdapter != null) {
                        parentAdapter.notifyDataSetChanged();
                        notifyParentAdapter(-1, true);
                    }
                    // Each selected left tag reloads the right pane, so if several are selected
                    // the last one's children stay shown.
                    for (int i = 0; i < parentList.size(); i++) {
                        if (parentList.get(i).isSelected())
                            selectChildGroup(i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    public final void bindToolbar() {
        try {
            toolbar = findViewById(R.id.toolbarLayout);
            toolbarTitle = findViewById(R.id.toolbarTitleTv);
            toolbarTitle.setText("Filter By");
            backButton = findViewById(R.id.toolbarBackIv);
            setActionBarToolbar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Finds the panes and buttons and gives each list its own WrapLinearLayoutManager. It must run
     * before readIntentExtras, which sets adapters on these views.
     */
    public final void bindViews() {
        try {
            childRecyclerView = findViewById(R.id.fragmentFilterChildRecyclerView);
            parentRecyclerView = findViewById(R.id.fragmentFilterParentRecyclerView);
            clearButton = findViewById(R.id.fragmentFilterClearTv);
            applyButton = findViewById(R.id.fragmentFilterApplyTv);
            selectedLayout = findViewById(R.id.fragmentFilterSelectedLayout);
            childLayoutManager = new WrapLinearLayoutManager(this);
            parentLayoutManager = new WrapLinearLayoutManager(this);
            parentRecyclerView.setLayoutManager(childLayoutManager);
            childRecyclerView.setLayoutManager(parentLayoutManager);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A tag is a leaf when no row in this module names it as parent. A null cursor or a failed
     * query keeps the default true, so the tag is then treated as a checkable leaf. It runs as a
     * separate query on every child bind and click.
     */
    public final boolean isTagLeaf(String tagId) {
        boolean isLeaf = true;
        try {
            Cursor leafCursor = getContentResolver().query(
                    MobcastTagContract.CONTENT_URI, null,
                    "_mobcast_tag_parent_id=? AND _mobcast_tag_module_id=?",
                    new String[]{tagId, moduleId}, null);
            if (leafCursor != null) {
                if (leafCursor.getCount() > 0) {
                    isLeaf = false;
                }
                leafCursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        Logger.debug(TAG, tagId + " :: isTagLeafNode :: " + isLeaf);
        return isLeaf;
    }

    public final void bindClickListeners() {
        try {
            // Clear first resets the panes to the root and then empties all three lists, so the
            // result sent back carries no tags at all.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        checkDataInAdapter("0", false, false, 0, 0);
                        parentList.clear();
                        childList.clear();
                        selectedTagIds.clear();
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("tag_parent_list", parentList);
                        intent.putParcelableArrayListExtra("tag_child_list", childList);
                        intent.putStringArrayListExtra("tagFilter", selectedTagIds);
                        setResult(RESULT_OK, intent);
                        finish();
                        ActivityUtils.applyExitAnimation(TagFilterActivity.this);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });

            // Finishes without setResult, so the caller receives the default RESULT_CANCELED and
            // no data.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityUtils.applyExitAnimation(TagFilterActivity.this);
                }
            });

            // Sends back the lists as they stand. childList entries may hold comma-joined ids from
            // merged leaf picks.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("tag_parent_list", parentList);
                        intent.putParcelableArrayListExtra("tag_child_list", childList);
                        intent.putStringArrayListExtra("tagFilter", selectedTagIds);
                        setResult(RESULT_OK, intent);
                        finish();
                        ActivityUtils.applyExitAnimation(TagFilterActivity.this);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupButtonStyles() {
        try {
            applyFont(clearButton);
            applyFont(applyButton);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * bindClickListeners needs bindToolbar and bindViews to have run first so the buttons are
     * found.
     */
    public final void setupListeners() {
        bindClickListeners();
    }

    // Inflate Child Recycler View
    public final void selectChildGroup(int position) {
        // Shows the children of parentList at position on the right. The ChildAdapter gets
        // position so its clicks can copy that left tag into the chips. Both panes are then
        // refreshed so selection colours and check icons redraw.
        childAdapter = null;
        childAdapter = new ChildAdapter(parentList.get(position).getmList(),
                position);
        childRecyclerView.setAdapter(childAdapter);
        notifyChildAdapter(-1, true);
        notifyParentAdapter(-1, true);
    }

    // Parent RecyclerView Adapter
    public class ParentAdapter extends RecyclerView.Adapter {

        /**
         * Left-pane adapter. It reads the parentList field directly, so reassigning that field
         * changes what it shows without recreating the adapter.
         */
        @Override
        public int getItemCount() {
            return parentList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // White marks the selected tag, off-white marks the rest.
            try {
                ((ParentViewHolder) holder)
                        .nameView
                        .setBackgroundColor(parentList.get(position).isSelected() ? getResources()
                                .getColor(R.color.white)
                                : getResources()
                                .getColor(
                                        R.color.unread_background_offwhite));
                ((ParentViewHolder) holder).nameView.setText(parentList
                        .get(position).getmTagName());
                ((ParentViewHolder) holder).nameView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only one left tag stays selected at a time. The screen refreshes
                                // only through selectChildGroup, so a tag without children changes
                                // its flag but not its background until a later refresh.
                                try {
                                    for (int i = 0; i < parentList.size(); i++) {
                                        parentList.get(i).setSelected(false);
                                    }
                                    parentList.get(position).setSelected(true);
                                    if (parentList.get(position).getmList()
                                            .size() > 0)
                                        selectChildGroup(position);
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        });
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
            return new ParentViewHolder(LayoutInflater.from(TagFilterActivity.this)
                    .inflate(R.layout.item_recycler_filter_parent, parent, false));
        }

        public class ParentViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView nameView;

            public ParentViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.itemRecyclerFilterParentTv);
            }

        }
    }

    // Child RecyclerView Adapter
    public class ChildAdapter extends RecyclerView.Adapter {

        /**
         * The list passed in at construction. Its MobcastTag objects are not copied, so
         * setSelected below acts on the same objects that list holds.
         */
        public ArrayList<MobcastTag> items;
        /**
         * Index into parentList of the tag whose children are shown, used to copy that tag into
         * the chips.
         */
        public int selectedPosition;

        public ChildAdapter(ArrayList<MobcastTag> items, int position) {
            this.items = items;
            selectedPosition = position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                ((ChildViewHolder) holder).nameView.setText(items.get(position)
                        .getmTagName());
                // Only leaves get a check icon. INVISIBLE rather than GONE keeps the icon's space
                // for non-leaves.
                if (isTagLeaf(items.get(position).getmTagID())) {
                    ((ChildViewHolder) holder).checkIcon.setVisibility(View.VISIBLE);
                    if (items.get(position).isSelected())
                        ((ChildViewHolder) holder).checkIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.filter_checkbox_selected));
                    else
                        ((ChildViewHolder) holder).checkIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.filter_checkbox_normal));
                } else
                    ((ChildViewHolder) holder).checkIcon.setVisibility(View.INVISIBLE);
                ((ChildViewHolder) holder).itemLayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // Copies go into childList, so merging ids and names there
                                    // leaves the tags shown in the lists unchanged. The child list
                                    // reference is passed over as is.
                                    MobcastTag mObject = new MobcastTag(
                                            parentList.get(selectedPosition).getmModuleID(),
                                            parentList.get(selectedPosition).getmBroadcastID(),
                                            parentList.get(selectedPosition).getmTagID(),
                                            parentList.get(selectedPosition).getmTagName(),
                                            parentList.get(selectedPosition).getmType(),
                                            parentList.get(selectedPosition).getmPosition(),
                                            parentList.get(selectedPosition).isSelected(),
                                            parentList.get(selectedPosition).getmPriority(),
                                            parentList.get(selectedPosition).getmParentTagID(),
                                            parentList.get(selectedPosition).getmList());
                                    MobcastTag mInnerObject = new MobcastTag(items.get(position).getmModuleID(),
                                            items.get(position).getmBroadcastID(),
                                            items.get(position).getmTagID(),
                                            items.get(position).getmTagName(),
                                            items.get(position).getmType(),
                                            items.get(position).getmPosition(),
                                            items.get(position).isSelected(),
                                            items.get(position).getmPriority(),
                                            items.get(position).getmParentTagID(),
                                            items.get(position).getmList());
                                    // Non-leaf tap: the left tag and the tapped tag are recorded
                                    // as chips, then the code drills in, so the tapped tag becomes
                                    // the single left entry and its children fill the right list.
                                    if (!isTagLeaf(items.get(position).getmTagID())) {
                                        removeTagFromList(mInnerObject, false);
                                        updateSelectedTags(mObject, false, false, false);
                                        updateSelectedTags(mInnerObject, false, false, false);
                                        // hasSelection true skips the query, and selectedPosition
                                        // and position locate the tapped tag inside the left tag's
                                        // child list.
                                        checkDataInAdapter(items.get(position).getmTagID(), false, true, selectedPosition, position);
                                        buildSelectedChips();
                                    } else if (isTagLeaf(items.get(position).getmTagID())) {
                                        // Leaf tap: checkExisting receives the state before the
                                        // toggle below. A first tap adds or merges the leaf into
                                        // its parent's chip, and a second tap takes it out.
                                        updateSelectedTags(mInnerObject, true,
                                                true,
                                                items.get(position)
                                                        .isSelected());
                                        removeTagFromList(mInnerObject, false);
                                        // Toggled after the chip update, and selectedTagIds then
                                        // follows the new state.
                                        items.get(position)
                                                .setSelected(
                                                        !items.get(position)
                                                                .isSelected());
                                        if (items.get(position).isSelected())
                                            selectedTagIds.add(items
                                                    .get(position).getmTagID());
                                        else
                                            selectedTagIds.remove(items.get(
                                                    position).getmTagID());
                                        // Redraws every right-pane row so the check icon matches
                                        // the new flag.
                                        notifyChildAdapter(-1, true);
                                        buildSelectedChips();
                                    } else
                                        return;
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        });
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
            return new ChildViewHolder(LayoutInflater.from(TagFilterActivity.this)
                    .inflate(R.layout.item_recycler_filter_child, parent, false));
        }

        public class ChildViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView nameView;
            public ImageView checkIcon;
            public LinearLayout itemLayout;

            public ChildViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.itemRecyclerFilterChildTv);
                checkIcon = itemView.findViewById(R.id.itemRecyclerFilterChildIv);
                itemLayout = itemView.findViewById(R.id.itemRecyclerFilterChildLayout);
            }

        }

    }

    //To Notify Parent Adapter
    public final void notifyParentAdapter(final int position, final boolean swipe) {
        // Posts the refresh to a Handler on the calling thread, so it runs after the current click
        // or bind returns. A position of -1 with swipe true refreshes every row, and a
        // non-negative position with swipe true refreshes that row. With swipe false, a position
        // above 0 is removed, and -1 refreshes all rows unless the adapter is empty. Every caller
        // here passes -1 and true.
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && swipe) {
                            if (parentRecyclerView.getAdapter().getItemCount() >= position)
                                parentRecyclerView.getAdapter().notifyItemChanged(
                                        position);
                        } else if (position == -1 && swipe) {
                            parentRecyclerView
                                    .getAdapter()
                                    .notifyItemRangeChanged(0,
                                            parentAdapter
                                                    .getItemCount());
                        } else if (position != -1 && !swipe) {
                            if (parentRecyclerView.getAdapter().getItemCount() >= position
                                    && position > 0)
                                parentRecyclerView.getAdapter().notifyItemRemoved(
                                        position);
                        } else if (parentAdapter.getItemCount() <= 0) {
                            return;
                        } else {
                            parentRecyclerView
                                    .getAdapter()
                                    .notifyItemRangeChanged(0,
                                            parentAdapter
                                                    .getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    //To Notify Child Adapter
    public final void notifyChildAdapter(final int position, final boolean swipe) {
        // Same rules as notifyParentAdapter, applied to the right pane. The full-range count is
        // read from the childAdapter field.
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && swipe) {
                            if (childRecyclerView.getAdapter().getItemCount() >= position)
                                childRecyclerView.getAdapter().notifyItemChanged(
                                        position);
                        } else if (position == -1 && swipe) {
                            childRecyclerView
                                    .getAdapter()
                                    .notifyItemRangeChanged(0,
                                            childAdapter
                                                    .getItemCount());
                        } else if (position != -1 && !swipe) {
                            if (childRecyclerView.getAdapter().getItemCount() >= position
                                    && position > 0)
                                childRecyclerView.getAdapter().notifyItemRemoved(
                                        position);
                        } else if (childAdapter.getItemCount() <= 0) {
                            return;
                        } else {
                            childRecyclerView
                                    .getAdapter()
                                    .notifyItemRangeChanged(0,
                                            childAdapter
                                                    .getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Build Selected Chips
    public final void buildSelectedChips() {
        // Rebuilds the chip row from childList, one FilterSelectedView per entry in list order,
        // and hides the row when childList is empty. Tapping a chip jumps back to that level and
        // drops every entry after it.
        try {
            if (childList != null && childList.size() > 0) {
                selectedLayout.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                for (int i = 0; i < childList.size(); i++) {
                    FilterSelectedView item = new FilterSelectedView(this);
                    item.setText(childList.get(i).getmTagName());
                    final int position = i;
                    item.getFilterLayout().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        Logger.debug(TAG, childList.get(position)
                                                .getmTagName());
                                        // The first chip returns to the root load, which also
                                        // clears childList and hides the row.
                                        if (position == 0)
                                            checkDataInAdapter("0", false, false, 0, 0);
                                        else {
                                            // Other chips load with searchChild true, so the
                                            // chip's tag becomes the single left entry and its
                                            // children fill the right list. The parent id passed
                                            // here only feeds a query whose cursor that path does
                                            // not read. Example: with chips [Root, Region, North],
                                            // tapping Region at position 1 shows Region on the
                                            // left with its children, and trimming leaves [Root,
                                            // Region].
                                            checkDataInAdapter(
                                                    childList
                                                            .get(position)
                                                            .getmParentTagID(),
                                                    true, false, position, 0);
                                        }
                                        // Removing from the end keeps the lower indexes valid
                                        // while trimming.
                                        for (int i = childList.size() - 1; i > position; i--) {
                                            childList.remove(i);
                                        }
                                        try {
                                            if (position == 0) {
                                                selectedLayout.setVisibility(View.GONE);
                                                childList.clear();
                                            }
                                            if (childList.size() > (position + 1))
                                                childList.remove(position + 1);
                                        } catch (Exception e) {
                                            Logger.error(TAG, e);
                                        }
                                        buildSelectedChips();
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                }
                            });
                    selectedLayout.addView(item);
                }
                selectedLayout.setVisibility(View.VISIBLE);
                selectedLayout.forceLayout();
            } else {
                selectedLayout.setVisibility(View.GONE);
                selectedLayout.forceLayout();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before any findViewById, views are bound before
        // readIntentExtras loads data into them, and listeners are wired last. An exception is
        // logged and leaves the screen only partly set up.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_filter);
            setupBaseLayout();
            bindToolbar();
            bindViews();
            readIntentExtras();
            setupButtonStyles();
            setupToolbar();
            setupListeners();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}

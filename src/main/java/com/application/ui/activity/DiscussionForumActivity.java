/*
 * Shows a module's forum topics in a list that a fetch fills through the onCompleteAction
 * callback. onCreate reads title, moduleId and TagList, falling back to the module's stored tags,
 * then wires the ask and tag buttons, builds the adapter and starts the first load. Asking a
 * question (request 2) or choosing tags (request 3) forwards the same extras and reloads the whole
 * list on RESULT_OK. Opening a topic (request 1) records its row in openedRow, so the topic handed
 * back on RESULT_OK replaces just that row instead of triggering a reload.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.DiscussionForumCompletionListener;
import com.application.beans.DiscussionForumItem;
import com.application.beans.LanguagesKeySet;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BroadcastCommentManager;
import unnamed.CommentsAdapter;
import unnamed.Logger;
import unnamed.ModuleContract;

/**
 * The forum's topic list (discussion-forum/list); a tap opens the topic, whose counts come back
 * to the row. Ask a question and choose topic tags from here; both refresh the list after.
 * Started by the module router (moduleId, title), the tag screen and a topic opened from a
 * notification (title, moduleId, TagList).
 */
public class DiscussionForumActivity extends BaseFontActivity implements DiscussionForumCompletionListener {

    private static final String TAG = "DiscussionForumActivity";
    private String title, moduleId, tagList;
    private final ArrayList<DiscussionForumItem> topics = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView emptyTv;
    /**
     * Row of the topic last opened by openTopic; onActivityResult writes the returned topic back
     * to this position only while it is still below the list size.
     */
    private int openedRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_forum);
        initActivity();
        title = getIntent().getStringExtra("title");
        moduleId = getIntent().getStringExtra("moduleId");
        tagList = getIntent().getStringExtra("TagList");
        // TagList goes unchanged to every screen opened from here; when the caller gave none or an
        // empty one, the module's own tags are looked up by moduleId, and the result may still be
        // null.
        if (TextUtils.isEmpty(tagList)) {
            tagList = moduleTags();
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarLayout));
        ((TextView) findViewById(R.id.toolbarTitleTv)).setText(TextUtils.isEmpty(title) ? AppUtils.getModuleTitle(moduleId) : title);
        findViewById(R.id.toolbarBackIv).setOnClickListener(v -> onBackPressed());
        TextView askTv = findViewById(R.id.forum_tv_ask);
        askTv.setText(LanguagesKeySet.getInstance().getApp_discussion_forum_ask_question("Ask Question"));
        // Request codes 2 and 3 both lead to a reload in onActivityResult; code 1 is kept for
        // opened topics.
        askTv.setOnClickListener(v -> open(AskInForumActivity.class, 2));
        TextView tagsTv = findViewById(R.id.forum_tv_tags);
        tagsTv.setText(LanguagesKeySet.getInstance().getApp_discussion_forum_select_topics("Select Topics"));
        tagsTv.setOnClickListener(v -> open(DiscussionForumTagActivity.class, 3));
        emptyTv = findViewById(R.id.forum_tv_empty);
        emptyTv.setText(LanguagesKeySet.getInstance().getApp_discussion_forum_no_results_found("No result found"));
        RecyclerView recycler = findViewById(R.id.forum_rv);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads topics directly, so every change to that list must be followed by a
        // notify call.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discussion_forum, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                CommentsAdapter.bindTopic(holder.itemView, topics.get(position));
                // The position is read at tap time rather than captured at bind time, so a rebound
                // or moved row opens the topic it currently shows.
                holder.itemView.setOnClickListener(v -> openTopic(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return topics.size();
            }
        };
        recycler.setAdapter(adapter);
        loadTopics();
    }

    /** The module's topic tags (ModuleContract _module_broadcast_tags) when the caller gave none. */
    private String moduleTags() {
        // Only the first matching row is read; the cursor is closed by try-with-resources, and no
        // row or any exception gives null.
        try (Cursor cr = getContentResolver().query(ModuleContract.CONTENT_URI, null, "_module_id=?", new String[]{moduleId}, null)) {
            if (cr != null && cr.moveToFirst()) {
                return cr.getString(cr.getColumnIndex("_module_broadcast_tags"));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    private void loadTopics() {
        // Fetches the "Latest" topics for the module with this activity as the listener, so the
        // result arrives in onCompleteAction.
        BroadcastCommentManager.getInstance().fetchDiscussionForum(this, moduleId, "Latest", null, false, null, null,
                true, "Loading...", this, false);
    }

    @Override
    public void onCompleteAction(ArrayList<DiscussionForumItem> items, int code, int resultCode, boolean showSimilarCard) {
        AppUtils.dismissProgressDialog();
        // Replaces rather than appends, so each reload shows only the latest fetch, and the empty
        // text is visible exactly when that fetch returned no topics.
        topics.clear();
        topics.addAll(items);
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(Class<?> screen, int requestCode) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("title", title);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("TagList", tagList);
        intent.putExtra("comingfrom", "1");
        startActivityForResult(intent, requestCode);
    }

    private void openTopic(int position) {
        // Stored before starting the detail screen, because the result comes back without a
        // position.
        openedRow = position;
        Intent intent = new Intent(this, DiscussionForumDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("moduleId", moduleId);
        // The topic is sent both as its broadcast id and as the whole parcelled item under
        // "object".
        intent.putExtra("id", topics.get(position).getBroadcastID());
        intent.putExtra("TagList", tagList);
        intent.putExtra("object", topics.get(position));
        startActivityForResult(intent, 1);
    }

    /** A topic gives back its row (read, counts); a question or a tag choice reloads the list. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any screen leaves the list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 1 without a returned "object" changes nothing; with one, only the opened row is
        // replaced and redrawn.
        if (requestCode == 1 && data != null && data.hasExtra("object") && openedRow < topics.size()) {
            topics.set(openedRow, data.getParcelableExtra("object"));
            adapter.notifyItemChanged(openedRow);
        } else if (requestCode != 1) {
            loadTopics();
        }
    }
}

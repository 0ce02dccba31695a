/*
 * Lets the user mark reportees in a list passed in by the caller, then returns that list with its
 * selection flags. readTagIds takes the list from the TagID extra. The views are set up next, and
 * createAdapter hands the list to a static SelectUserAdapter. Search text filters the adapter, and
 * Select All marks every entry. Back returns the adapter's items under TagList with RESULT_OK.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.SelectedUserList;
import com.application.ui.view.SearchBox;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.SelectUserAdapter;

public class SelectUserListActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = SelectUserListActivity.class.getSimpleName();
    public static SelectUserAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Starts empty, so the screen shows no rows when the caller sends no TagID extra.
     */
    public ArrayList<SelectedUserList> selectedUsers = new ArrayList<>();
    public SearchBox searchBox;
    public AppCompatTextView titleTv;
    public AppCompatTextView selectAllTv;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // Runs before setupList so the adapter receives the caller's list rather than the empty
        // default.
        readTagIds();
        initViews();
        setupLayoutManager();
        setupList();

    }

    public final void readTagIds() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("TagID"))
            selectedUsers = intent.getParcelableArrayListExtra("TagID");
    }

    public final void initViews() {
        recyclerView = ((RecyclerView) findViewById(R.id.rv_sample));
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        backButton = (ImageView) findViewById(R.id.toolbarBackIv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        titleTv.setText(LanguagesKeySet.getInstance().getApp_custom_todo_select_reportees("Select Reportees"));

        selectAllTv = (AppCompatTextView) findViewById(R.id.toolbarSelectAllTv);
        selectAllTv.setText(LanguagesKeySet.getInstance().getApp_select_all("Select All"));
        selectAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string "1" marks an entry as selected. The loop walks the activity's full
                // list, not only the rows left by the current search.
                for (int i = 0; i < selectedUsers.size(); i++) {
                    selectedUsers.get(i).setmIsSelected("1");
                }

                if (adapter != null) {
                    // The updated list is set again before a full redraw, so every visible row
                    // picks up the new flags.
                    adapter.setItems(selectedUsers);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The search box is set up with this activity as its click listener before being attached.
        searchBox.setupMenu(R.id.action_search, this);
        searchBox.attach(this);
        // select search edittext to set a hint and add a text change listener
        EditText searchEditText = searchBox.getSearchEditText();
        searchEditText.setHint(LanguagesKeySet.getInstance().getApp_search("Search"));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty text passes an empty keyword, so filter never receives null.
                if (!TextUtils.isEmpty(s))
                    applyFilter(s.toString());
                else
                    applyFilter("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void applyFilter(String keyword) {
        // Search can fire before createAdapter has run, and input is ignored until an adapter
        // exists.
        if (adapter != null)
            adapter.filter(keyword);
    }

    public final void setupList() {
        createAdapter();
    }

    public final void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void createAdapter() {
        adapter = new SelectUserAdapter(SelectUserListActivity.this);
        recyclerView.setAdapter(adapter);
        // The adapter is attached to the list before its items are set.
        adapter.setItems(selectedUsers);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is taken from the adapter's items, so it carries every flag changed on this
        // screen, including those set by Select All.
        intent.putParcelableArrayListExtra("TagList", adapter.getItems());
        setResult(RESULT_OK, intent);
        finish();
        ActivityUtils.animateExit(this);
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        // Clears the shared static adapter only while this instance's list still uses it.
        if (recyclerView != null && recyclerView.getAdapter() == adapter)
            adapter = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // No view id is handled here, so clicks routed to this listener have no effect.
        switch (v.getId()) {

            default:
                break;
        }
    }
}

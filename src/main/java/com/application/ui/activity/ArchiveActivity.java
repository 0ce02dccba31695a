/*
 * Shows one level of a tag tree, read as a JSON array string from the launching intent, in a
 * vertical list, with an empty-state panel when there is nothing to show. Tapping a tag that has
 * children starts another instance of this same screen with the child array, so each level of the
 * tree becomes its own screen on the back stack. A leaf tag opens its documents screen. onCreate
 * fixes the call order: intent extras must be read before the toolbar title is set, views must be
 * found before listeners and styling, and the layout manager and adapter must exist before tags
 * are loaded.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.Tag;
import com.application.beans.TagReporting;
import com.application.beans.Universal;
import com.kotak.bemore.R;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.TagAdapter;
import unnamed.ThemeHelper;

public class ArchiveActivity extends BaseFontActivity
{
    public static final String TAG = "ArchiveActivity";
    public Toolbar toolbar;


    public RecyclerView mRecyclerView;

    public LinearLayout emptyLayout;
    public AppCompatTextView emptyTitleView;
    public AppCompatTextView emptyMessageView;
    public AppCompatButton emptyRefreshButton;

    public TagAdapter adapter;

    public ImageView backIcon;

    /**
     * tagList stays null when the intent carries no "TagList" extra, and setupAdapter then shows
     * the empty state. moduleId starts at "0" and title at "" until the extras replace them.
     */
    public String tagList = null, title = "", moduleId = "0";


    public final void setupToolbarMenu()
    {
        try
        {
            ThemeHelper.getInstance(this).applyToToolbar(ArchiveActivity.this, this, toolbar);
        }
        catch (Exception e)
        {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Each field keeps its default unless the matching extra is present. The extra keys are
     * case-sensitive, so "TagList" differs from the other two in capitalisation.
     */
    public final void readIntentExtras()
    {
        try
        {

            if (getIntent().hasExtra("moduleId"))
                moduleId = getIntent().getStringExtra("moduleId");

            if (getIntent().hasExtra("title"))
                title = getIntent().getStringExtra("title");

            if (getIntent().hasExtra("TagList"))
                tagList = getIntent().getStringExtra("TagList");

        }
        catch (Exception e)
        {
            Logger.logException(TAG, e);
        }
    }

    public final void initToolbar()
    {
        try
        {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            AppCompatTextView toolbarTitle = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            backIcon = (ImageView) findViewById(R.id.toolbarBackIv);

            // An empty title falls back to the module name. For example, a root screen opened with
            // only moduleId gets AppUtils.getModuleName(moduleId) as its heading.
            if (!TextUtils.isEmpty(title))
                toolbarTitle.setText(title);
            else
                toolbarTitle.setText(AppUtils.getModuleName(moduleId));

            toolbarTitle.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
            setActionBarToolbar(toolbar);
        }
        catch (Exception e)
        {
            Logger.logException(TAG, e);
        }
    }




    /**
     * The refresh button label comes from LanguagesKeySet, with the bundled emptyRefresh string
     * passed as the argument.
     */
    public final void initViews()
    {
        try
        {
            mRecyclerView = (RecyclerView) findViewById(R.id.myPerformanceAct_rv);

            emptyLayout = (LinearLayout) findViewById(R.id.fragmentMobcastEmptyLayout);
            emptyTitleView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            emptyMessageView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

            // Set button text
            ((AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn)).setText(
                    LanguagesKeySet.getInstance()
                            .getApp_refresh_button(getResources().getString(R.string.emptyRefresh))
            );


        }
        catch (Exception e)
        {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Opens the broadcast list for one tag as an archived view. It is gated on connectivity, and
     * only a toast is shown when offline. IsFilterEnabled is sent as the string "false", while
     * IsArchived is sent as a real boolean.
     */
    public void openBroadcastList(Tag tag)
    {
        try
        {
            if (AppUtils.isInternetAvailable())
            {
                Intent intent = new Intent(ArchiveActivity.this, BroadcastRecyclerActivity.class);
                intent.putExtra("TagID", tag.getmTagId());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("IsFilterEnabled", String.valueOf(false));
                intent.putExtra("IsArchived", true);
                startActivity(intent);
                ActivityUtils.applyEnterTransition(ArchiveActivity.this);
            }
            else
            {
                Toast.makeText(ArchiveActivity.this, LanguagesKeySet.getInstance()
                        .getApp_check_your_internet_connection(getString(R.string.internet_unavailable)), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Logger.logException(TAG, e);
        }
    }

    // Opens the child tags in a nested archive screen, or the tag's documents when it has no children
    public void openTagContent(Tag tag)
    {
        String children = tag.getmChildren();
        // A missing or empty children value is replaced by "[]", so the parse yields an empty
        // array instead of failing on an empty string.
        if (TextUtils.isEmpty(children)) children = "[]";

        final JsonArray childArray = JsonParser.parseString(children).getAsJsonArray();

        if (childArray.size() > 0)
        {
            // The nested screen inherits this screen's title and moduleId. Only the child array
            // changes, so every level shows the same heading.
            Intent intent = new Intent(ArchiveActivity.this, ArchiveActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("moduleId", moduleId);
            intent.putExtra("TagList", childArray.toString());
            startActivity(intent);
        }
        else
        {
            Universal universal = tag.getUniversal();

            if (universal == null)
            {
                Toast.makeText(ArchiveActivity.this, "Content not found.", Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                // A leaf tag needs a non-null Universal with at least one file entry. Otherwise a
                // toast is shown and the method returns before the enter transition runs.
                if (universal.getmArrayListFileInfo().size() <= 0)
                {
                    Toast.makeText(ArchiveActivity.this, "File/s not found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                else
                {
                    Intent intent = new Intent(ArchiveActivity.this, ProductLibraryDocumentsActivity.class);
                    intent.putExtra("universal_object", universal);
                    startActivity(intent);
                }
            }
        }

        // This transition is reached only after one of the two startActivity calls above.
        ActivityUtils.applyEnterTransition(ArchiveActivity.this);
    }




    public void saveReportingData(String type)
    {
        try
        {
            TagReporting.getInstance()
                    .saveDataForReporting(moduleId, type);
        }
        catch (Exception e)
        {
            Logger.logException(TAG,e);
        }
    }




    /**
     * Any count above zero hides the panel. For zero, the title becomes the welcome text, a space
     * and the module name, giving for example "Welcome Products" when the module name is
     * "Products".
     */
    public final void updateEmptyState(int itemCount)
    {
        if (itemCount > 0)
            emptyLayout.setVisibility(View.GONE);
        else
        {
            emptyTitleView.setText(LanguagesKeySet.getInstance().getApp_welcome(getResources().getString(R.string.emptyMobcastTitle)) + " " + AppUtils.getModuleName(moduleId));
            emptyMessageView.setText(LanguagesKeySet.getInstance().getApp_welcome_desc(
                    getResources().getString(R.string.new_empty_message)));
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }





    public final void setupRefreshButton()
    {
        try
        {
            styleButton(emptyRefreshButton);
        }
        catch (Exception e)
        {
            Logger.logException(TAG,e);
        }
    }

    /**
     * Builds one Tag per element of the top-level array and marks it as a last element when its
     * children array is missing, empty or "[]". For example, children "[{...},{...}]" has size 2,
     * so lastElement is false. The local list shadows the tagList field. If any element fails to
     * parse, the exception is logged before setItems runs, so the adapter and the empty state are
     * left as they were.
     */
    public final void loadTags(String treeJson)
    {
        try
        {
            final JsonArray topTagArray = JsonParser.parseString(treeJson).getAsJsonArray();
            ArrayList<Tag> tagList = new ArrayList<>();

            for (int i = 0; i < topTagArray.size(); i++)
            {
                Tag tag = new Tag();
                tag.dataSetter(topTagArray.get(i).getAsJsonObject());
                tagList.add(tag);


                String children = tag.getmChildren();
                if (TextUtils.isEmpty(children)) children = "[]";

                final JsonArray childArray = JsonParser.parseString(children).getAsJsonArray();

                if (childArray.size() <= 0)
                    tag.setLastElement(true);
                else
                    tag.setLastElement(false);
            }

            adapter.setItems(tagList);

            updateEmptyState(tagList.size());

        }
        catch (Exception e)
        {
            Logger.logException(TAG,e);
        }
    }

    /**
     * Must run after initViews and setupLayoutManager, because it needs mRecyclerView and creates
     * the adapter that loadTags fills. A null tagList means no extra was given, so the empty state
     * is shown with a count of 0.
     */
    public final void setupAdapter()
    {
        adapter = new TagAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // refresh() is called on the new adapter before the items are loaded.
        adapter.refresh();

        if (tagList == null)
            updateEmptyState(0);
        else
        {
            loadTags(tagList);
        }

    }

    public final void setupLayoutManager()
    {
        try
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setupListeners()
    {
        emptyRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });


        // The toolbar back icon goes through the same path as the system back action, so both play
        // the exit transition.
        backIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The exit transition is applied after the activity is finished, so closing a nested tag
        // level animates the same way as closing the root screen.
        finish();
        ActivityUtils.applyExitTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);

        // initActivity runs first, before any extras or views are touched. The remaining steps
        // depend on the order in the overview.
        initActivity();
        readIntentExtras();
        initViews();
        initToolbar();
        setupToolbarMenu();
        setupRefreshButton();
        setupListeners();
        setupLayoutManager();
        setupAdapter();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }



    @Override
    public void onResume()
    {
        super.onResume();
    }



    @Override
    public void onStop()
    {
        super.onStop();
    }




}

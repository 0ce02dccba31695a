/*
 * Lists the group's broadcast tags instead of its modules. It parses the JSON array that the
 * inherited loadGroupInfo reads into broadcastTags, and it reuses the parent's views, empty state
 * and debounced click listener. Tapping a tag opens BroadcastRecyclerActivity for that tag.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.application.beans.Tag;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.JsonArray2;
import unnamed.JsonObject;
import unnamed.Logger;
import unnamed.TagAdapter;

public class ModuleRecyclerTagsActivity extends ModuleRecyclerActivity{


    public static String TAG29 = "ModuleRecyclerTagsActivity";

    /**
     * Positions match the tag adapter, so openItem indexes this list by the clicked position.
     */
    public ArrayList<Tag> tags = new ArrayList<>();

    @Override
    public void loadModuleList() {
        try {
            // Starts empty, so null or unparsable tag JSON gives a length of 0 and leads to the
            // empty state and the refresh click.
            JsonArray2 jsonArray = new JsonArray2();

            try {
                if (broadcastTags != null) {
                    jsonArray = new JsonArray2(broadcastTags);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonArray.length() > 0) {

                loadTags(jsonArray);

                if (tags.size() > 0)
                    showList();
                else
                    showEmptyState();
            } else {
                showEmptyState();
                refreshButton.performClick();
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG29, e.toString());
        }
    }

    @Override
    public void openItem(int position) {
        try {
            if (tags != null && tags.size() > 0) {
                ApplicationLoader.getInstance().getPreferences().setLastSelectedPosition(-1);
                Intent intent = new Intent(this, BroadcastRecyclerActivity.class);
                // The screen title is passed on as the category, and the tag's name becomes the
                // next screen's title.
                intent.putExtra("category", title);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupType", groupType);
                // The group id is sent both as the group id and as the module id.
                intent.putExtra("moduleId", groupId);
                intent.putExtra("isOnline", isOnline);
                intent.putExtra("isFromNotification", isFromNotification);
                // The tag id tells the next screen which tag's broadcasts to show.
                intent.putExtra("TagID",tags.get(position).getmTagId());
                intent.putExtra("title", tags.get(position).getmTagName());
                startActivity(intent);
                ActivityUtils.applyEnterTransition(this);
            }
        }
        catch (Exception e)
        {
            Logger.logError(TAG29, e.toString());
        }
    }

    @Override
    public void showList() {
        // modules is never filled on this path, so the inherited call builds nothing and the tag
        // adapter set below is what the list shows.
        super.showList();
        try {
            if (tags != null && tags.size() > 0) {
                // Assigning to the inherited adapter field is what lets setItemClickListener
                // attach the debounced listener to the tag list.
                adapter = new TagAdapter(this, tags);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(false);
                recyclerView.setAdapter(adapter);
                setItemClickListener();
            }
        } catch (Exception e) {
            Logger.logException(TAG29, e);
        }

    }

    /**
     * Rebuilds tags from the array, one Tag per element in array order. A failure while reading an
     * element stops the loop, and the tags added before it are kept.
     */
    public final void loadTags(JsonArray2 jsonArray)
    {
        try {
            tags.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                Tag tag = new Tag();
                tag.setmTagName(jsonObject.getString("TagName"));
                // Appending "" stores the tag id as a string whatever its JSON type.
                tag.setmTagId(jsonObject.get("TagID")+"");

                // Icon details are optional: if reading them fails, the tag is still added without
                // its icon fields.
                try {
                    JsonObject icon = jsonObject.getJsonObject("IconID");
                    tag.setmIconID(icon.get("IconID")+"");
                    tag.setmIconName(icon.get("IconName")+"");
                    tag.setmIconUrl(icon.get("IconRemoteURL")+"");
                    // The local icon path is built from the file name at the end of the remote
                    // icon URL.
                    tag.setmIconPath(AppUtils.getFilePath(0, true, AppUtils.getFileNameFromUrl(tag.getmIconUrl())));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                tags.add(tag);
            }
        } catch (Exception e) {
            Logger.logException(TAG29, e);
        }
    }

}

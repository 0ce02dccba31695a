// A module that sits in a home group: the group's home tile (HomeTest.tapTile), then the module's
// tile in the group's list; the intent that tap starts.
package com.application.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.application.beans.ModuleConfig;
import com.kotak.bemore.R;

import org.robolectric.Robolectric;

public final class GroupTile {

    public static Intent tap(String groupId, String moduleId) throws Exception {
        ModuleRecyclerActivity group = Robolectric.buildActivity(ModuleRecyclerActivity.class, HomeTest.tapTile("G-" + groupId)).setup().get();
        int at = 0;
        while (!moduleId.equals(((ModuleConfig) group.modules.get(at)).getmModuleID())) at++;
        group.recyclerView.measure(0, 0);
        group.recyclerView.layout(0, 0, 1080, 20000);
        group.recyclerView.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.itemRecyclerModuleRootLayout).performClick();
        return shadowOf(group).getNextStartedActivity();
    }
}

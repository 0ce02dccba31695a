// A grid of tags drawn as module tiles: a group's tags (ModuleRecyclerTagsActivity), the archive's
// tags (a tap opens the tag's children, or a leaf's archived posts) and EventConferenceActivity's tag grid (the
// selected tag is marked).
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.application.beans.Tag;
import com.application.beans.TagModel;
import com.application.ui.activity.ArchiveActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses ModuleAdapter's holder and its modules list. One list may mix Tag and TagModel beans, and
 * bind picks how to draw each item by its type.
 */
public class TagAdapter extends ModuleAdapter {

    public TagAdapter(Context context, ArrayList items) {
        super(context, items);
        // Sets its own tap handling only inside ArchiveActivity; in other hosts, any tap handling
        // comes from setOnItemClickListener. The tapped item must then be a Tag, or the cast
        // fails.
        if (context instanceof ArchiveActivity) {
            setOnItemClickListener((view, at) -> {
                Tag tag = (Tag) modules.get(at);
                if (tag.isLastElement()) ((ArchiveActivity) context).openBroadcastList(tag);
                else ((ArchiveActivity) context).openTagContent(tag);
            });
        }
    }

    public TagAdapter(Context context) {
        this(context, new ArrayList());
    }

    public final void setItems(List<?> list) {
        // Copies the given list, so later changes to the caller's list don't show until setItems
        // runs again.
        setModules(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    public final void setTags(List<?> list) { setItems(list); }

    public final void refresh() { notifyDataSetChanged(); }

    @Override
    public void bind(ModuleHolder holder, Object item) {
        holder.unread.setVisibility(View.GONE);
        if (item instanceof Tag) {
            Tag tag = (Tag) item;
            holder.title.setText(tag.getmTagName());
            loadIcon(holder.icon, tag.getmIconPath(), tag.getmIconUrl());
        } else {
            TagModel tag = (TagModel) item;
            holder.title.setText(tag.getTagName());
            holder.icon.setVisibility(View.GONE);
            // Matches "true" in any case; any other value, null included, leaves the tile
            // transparent. The background is set on every bind, so a recycled tile never keeps an
            // old highlight.
            holder.root.setBackgroundColor("true".equalsIgnoreCase(tag.getIsSelected()) ? AppUtils.getThemeColor() : Color.TRANSPARENT);
        }
    }
}

package com.application.beans;

import java.util.ArrayList;

/** Hears a page of forum topics from BroadcastCommentManager's discussion list (code 1000, and the list type's code). */
public interface DiscussionForumCompletionListener {
    void onCompleteAction(ArrayList<DiscussionForumItem> items, int code, int resultCode, boolean showSimilarCard);
}

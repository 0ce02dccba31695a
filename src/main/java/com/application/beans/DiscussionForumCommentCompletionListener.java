package com.application.beans;

import java.util.ArrayList;

/** Hears a page of forum replies (MobcastComment) from BroadcastCommentManager's reply fetch. */
public interface DiscussionForumCommentCompletionListener {
    void onCompleteAction(ArrayList al, int which, int status, boolean isClearOldData);
}

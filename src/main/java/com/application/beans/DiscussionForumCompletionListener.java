package com.application.beans;

import java.util.ArrayList;

/** Told when a discussion forum list page has loaded (BroadcastCommentManager.fetchDiscussionForum): the topics, a result code, the employee type and whether to show the similar-topics card. */
public interface DiscussionForumCompletionListener {

    void onCompleteAction(ArrayList<DiscussionForumItem> items, int response, int employeeType, boolean showSimilarCard);
}

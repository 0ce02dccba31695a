/*
 * Feeds a RecyclerView of broadcast items. The activity hands lists to setItems, which merges them
 * into allItems; applyFilter then narrows them by tag and unread state into displayedItems, sorts
 * them and asks the list to redraw. getItemViewType turns each item's type index into a view-type
 * code, onCreateViewHolder inflates the matching row holder, and onBindViewHolder dispatches to
 * one bind method per row kind, which fills text, icons, counters, comments and asynchronously
 * loaded images. Opening an item from any row goes through handleItemClick, which blocks expired
 * or locked items before openDetailPage marks the item read, raises its view count, starts the
 * detail screen and may queue a database update. One footer row follows the items; binding it
 * either shows the caught-up text or asks the activity for the next page, and the listeners and
 * callbacks created during binding act on the adapter's shared lists and activity when they later
 * fire.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CourseTotal;
import com.application.beans.DependentBroadcastID;
import com.application.beans.FileInfo;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.MobcastComment;
import com.application.beans.Universal;
import com.application.ui.activity.AssessmentQuizActivity;
import com.application.ui.activity.AudioDetailActivity;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.BroadcastRecyclerActivity;
import com.application.ui.activity.ConferenceDetailActivity;
import com.application.ui.activity.CourseActivity;
import com.application.ui.activity.CustomLeaderboardActivity;
import com.application.ui.activity.CustomTodoApprovalDetailActivity;
import com.application.ui.activity.CustomTodoDetailActivity;
import com.application.ui.activity.DocDetailActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.PptDetailActivity;
import com.application.ui.activity.RTCLiveStreamingActivity;
import com.application.ui.activity.RecruitmentDetailActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.activity.TodoDetailActivity;
import com.application.ui.activity.VideoDetailActivity;
import com.application.ui.activity.XlsDetailActivity;
import com.application.ui.activity.YouTubeLiveStreamActivity;
import com.application.ui.pagerui.RoundishImageView;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.DontPressWithParentImageView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kotak.bemore.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements the item-listener interface only through onItemEvent, which declines every event; all
 * real interaction is wired per row inside the bind methods through anonymous listeners that
 * capture the row's position and item.
 */
public class BroadcastRecyclerAdapter extends RecyclerView.Adapter implements RecyclerItemHelper.OnRecyclerItemListener {
    /**
     * Log tag passed to Logger by the adapter's own methods and, through getTag, by the anonymous
     * image callbacks that cannot name the constant directly.
     */
    public static final String TAG = "jl";
    /**
     * Set by setAllCaughtUp and read only when the footer row is bound, so the footer's text and
     * wheel change only after that row is bound again.
     */
    public boolean allCaughtUp = false;
    /**
     * Empty means no tag filtering. A single id, or a comma-separated list of ids, is matched
     * case-insensitively against each item's tag id in getFilteredItems. Pieces are not trimmed,
     * so the filter "3, 7" keeps items tagged "3" but not items tagged "7".
     */
    public String filterTagId = "";
    /**
     * When true, applyFilter keeps only items whose getIsRead is false, and this runs after the
     * tag filter, so both conditions must hold for an item to be shown.
     */
    public boolean filterUnreadOnly = false;
    /**
     * Owning activity, used for resources, strings, starting detail screens, dialogs, paging, the
     * empty state and the RecyclerView whose layout state checkLoadMore polls.
     */
    public BroadcastRecyclerActivity activity;
    /**
     * Master list of every item accepted by setItems, held as raw elements that the code casts to
     * Universal. It is never filtered, so countUnread and addComment scan all of it, and the
     * footer uses its size to choose between the empty-feed text and the caught-up text.
     */
    public ArrayList allItems = new ArrayList();
    /**
     * Filtered and sorted subset that backs adapter positions: position i in onBindViewHolder and
     * getViewTypeCode indexes this list, and the footer takes the one position past its end. Only
     * applyFilter rebuilds it, always clearing it in place first.
     */
    public ArrayList displayedItems = new ArrayList();
    /**
     * Assigned in the constructor from the activity; onCreateViewHolder inflates with attachToRoot
     * false so the RecyclerView attaches each row itself.
     */
    public LayoutInflater inflater = null;

    /**
     * Common base for every item row so bindStats can reach the three counter views on any holder.
     * Subclasses assign only the counters their layout has; several leave viewCountText or
     * likeCountText unset, and only RecruitmentViewHolder assigns likeShareText, so unset fields
     * stay null and bindStats checks each one before use.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView likeCountText;
        public AppCompatTextView likeShareText;
        public AppCompatTextView viewCountText;

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the comment preview, the more-comments link and the comment input row that bindComments
     * fills. Only the row kinds that show a comment strip extend it; the others extend
     * BaseViewHolder directly.
     */
    public abstract class CommentableViewHolder extends BaseViewHolder {
        public LinearLayout commentContainer;
        public AppCompatTextView commentCountText;
        public AppCompatEditText commentEditText;
        public LinearLayout commentLayout;
        public AppCompatTextView commentText;
        public CircleImageView commenterAvatar;
        public AppCompatTextView commenterNameText;
        public LinearLayout commentRootLayout;
        public ImageView sendIcon;

        public CommentableViewHolder(View view) {
            super(view);
            // Lookups sit in a try so that a layout whose view does not cast to the declared type
            // logs the failure instead of crashing row creation; every field from the failing
            // lookup onward then stays null.
            try {
                this.commentRootLayout = (LinearLayout) view.findViewById(R.id.item_mobcast_comment_ll_root);
                this.commentContainer = (LinearLayout) view.findViewById(R.id.item_comment_ll);
                this.commentLayout = (LinearLayout) view.findViewById(R.id.item_mobcast_ll_comment);
                this.commenterNameText = (AppCompatTextView) view.findViewById(R.id.item_comment_tv_name);
                this.commentText = (AppCompatTextView) view.findViewById(R.id.item_comment_tv_comment);
                this.commentCountText = (AppCompatTextView) view.findViewById(R.id.item_comment_tv_comment_count);
                this.commentEditText = (AppCompatEditText) view.findViewById(R.id.item_comment_et_comment);
                this.sendIcon = (ImageView) view.findViewById(R.id.item_comment_iv_send);
                this.commenterAvatar = (CircleImageView) view.findViewById(R.id.item_comment_iv);
            } catch (Exception e) {
                Logger.error(BroadcastRecyclerAdapter.getTag(), e);
            }
        }
    }

    /**
     * Row for award items, with congratulate and message actions in place of view and like
     * counters; bindAward never calls bindStats, so the inherited counter fields stay null here.
     */
    public class AwardViewHolder extends BaseViewHolder {
        public CircleImageView avatarImage;
        public DontPressWithParentImageView congratulateIcon;
        public AppCompatTextView congratulatedText;
        public DontPressWithParentImageView messageIcon;
        public View readView;
        public FrameLayout rootLayout;
        public ProgressWheel loadingWheel;
        public AppCompatTextView titleText;
        public AppCompatTextView winnerNameText;

        public AwardViewHolder(View view) {
            super(view);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerAwardName);
            this.winnerNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerAwardWinnerName);
            // bindAward hides this wheel once the remote avatar load succeeds, fails, or is not
            // needed because the item has no files.
            this.loadingWheel = (ProgressWheel) view.findViewById(R.id.itemRecyclerAwardImageLoadingProgress);
            this.congratulatedText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerAwardCongratulatedTv);
            this.avatarImage = (CircleImageView) view.findViewById(R.id.itemRecyclerAwardIv);
            this.congratulateIcon = (DontPressWithParentImageView) view.findViewById(R.id.itemRecyclerCongratulateIv);
            this.messageIcon = (DontPressWithParentImageView) view.findViewById(R.id.itemRecyclerAwardMessageIv);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerAwardRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerReadView);
        }
    }

    /**
     * Audio row: a file-type icon that doubles as the thumbnail, the file name, the duration in
     * the detail text, a summary, and the shared comment strip inherited from
     * CommentableViewHolder.
     */
    public class AudioViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileDetailText;
        public AppCompatTextView fileNameText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView summaryText;
        public AppCompatTextView titleText;

        public AudioViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastAudioRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastAudioReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastAudioLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastAudioIndicatorImageView);
            this.fileTypeIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastAudioDetailFileTypeIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastAudioLinkTv);
            this.fileDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoDetailTv);
            this.fileNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioDetailFileInfoNameTv);
            this.summaryText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastAudioSummaryTv);
            // The read view starts invisible when the row is created; each bind then hands it,
            // with the item's read flag, to ThemeHelper, which receives it together with the row's
            // other styled views.
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Conference row that reuses the event layout's view ids but is inflated from its own layout;
     * it shows date, time, seat availability and a marker when the viewer is going.
     */
    public class ConferenceViewHolder extends BaseViewHolder {
        public AppCompatTextView availableText;
        public ColorStateList defaultAvailableColors;
        public RelativeLayout availableLayout;
        public AppCompatTextView byText;
        public AppCompatTextView dateText;
        public LinearLayout detailLayout;
        public ImageView goingImage;
        public ImageView indicatorImage;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView timeText;
        public AppCompatTextView titleText;

        public ConferenceViewHolder(View view) {
            super(view);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventLikeCountTv);
            this.dateText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailDateTv);
            this.timeText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailTimeTv);
            this.availableText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailAvailableTv);
            // Captured before any bind can turn the text red for a cancelled conference, so
            // bindConference can restore the layout's original colors when a recycled holder later
            // shows a conference that is not cancelled.
            this.defaultAvailableColors = this.availableText.getTextColors();
            this.availableLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerEventDetailAvailableLayout);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerEventIndicatorImageView);
            this.goingImage = (ImageView) view.findViewById(R.id.itemRecyclerEventGoingIv);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerEventRootLayout);
            this.detailLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerEventDetailLayout);
            this.readView = view.findViewById(R.id.itemRecyclerEventReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerEventLineView);
        }
    }

    /**
     * Leaderboard row holding a title, a contest date and one image; it assigns no counter views,
     * and bindCustomLeaderboard does not call bindStats.
     */
    public class CustomLeaderboardViewHolder extends BaseViewHolder {
        public AppCompatTextView dateText;
        public AppCompatImageView image;
        public LinearLayout rootLayout;
        public AppCompatTextView titleLabel;

        public CustomLeaderboardViewHolder(View view) {
            super(view);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.customLeadList_mRootLayout);
            this.image = (AppCompatImageView) view.findViewById(R.id.customLeadList_iv);
            this.titleLabel = (AppCompatTextView) view.findViewById(R.id.customLeadList_tv_label);
            this.dateText = (AppCompatTextView) view.findViewById(R.id.customLeadList_tv_date);
        }
    }

    public class CustomTodoViewHolder extends BaseViewHolder {
        public AppCompatTextView byText;
        public ImageView clockIcon;
        public AppCompatTextView deadlineText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView stateText;
        public ImageView stateIcon;
        public AppCompatTextView titleText;

        /**
         * Looks up the deadline text and clock icon, which bindCustomTodo shows only when the item
         * has a deadline.
         */
        public CustomTodoViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastTodoRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastTodoReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastTodoLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoIndicatorImageView);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoLinkTv);
            this.stateIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoStateIv);
            this.clockIcon = (ImageView) view.findViewById(R.id.iv_clock_todo);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoTitleTv);
            this.stateText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoState);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoLikeCountTv);
            this.deadlineText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoDetailDeadlineTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same views as CustomTodoViewHolder but inflated from the approval layout;
     * bindCustomTodoApproval fills the author line with the submitter rather than the author.
     */
    public class CustomTodoApprovalViewHolder extends BaseViewHolder {
        public AppCompatTextView byText;
        public ImageView clockIcon;
        public AppCompatTextView deadlineText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView stateText;
        public ImageView stateIcon;
        public AppCompatTextView titleText;

        public CustomTodoApprovalViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastTodoRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastTodoReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastTodoLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoIndicatorImageView);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoLinkTv);
            this.stateIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoStateIv);
            this.clockIcon = (ImageView) view.findViewById(R.id.iv_clock_todo);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoTitleTv);
            this.stateText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoState);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoLikeCountTv);
            this.deadlineText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoDetailDeadlineTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Document row showing file name and page count; unlike the PDF and audio rows, bindDoc loads
     * no thumbnail into fileTypeIcon, so the icon keeps whatever the layout defines.
     */
    public class DocViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileDetailText;
        public AppCompatTextView fileNameText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;

        public DocViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastDocRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastDocReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastDocLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastDocIndicatorImageView);
            this.fileTypeIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastDocDetailFileTypeIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastDocLinkTv);
            this.fileDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoDetailTv);
            this.fileNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastDocDetailFileInfoNameTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Event row with a days-left label, attendance or cancellation text, and the viewer's response
     * shown as text plus icon.
     */
    public class EventViewHolder extends BaseViewHolder {
        public AppCompatTextView attendanceText;
        public AppCompatTextView byText;
        public AppCompatTextView daysLeftText;
        public LinearLayout detailLayout;
        public ImageView indicatorImage;
        public ImageView isGoingImage;
        public AppCompatTextView isGoingText;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;

        public EventViewHolder(View view) {
            super(view);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventLikeCountTv);
            this.daysLeftText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailDaysLeftTv);
            this.attendanceText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailAttendanceTv);
            this.isGoingText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEventDetailIsGoingTv);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerEventIndicatorImageView);
            this.isGoingImage = (ImageView) view.findViewById(R.id.itemRecyclerEventDetailIsGoingIv);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerEventRootLayout);
            this.detailLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerEventDetailLayout);
            this.readView = view.findViewById(R.id.itemRecyclerEventReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerEventLineView);
        }
    }

    /**
     * Feedback form row showing how many questions the form has; opening it is subject to the
     * attempt-limit check in bindFeedback.
     */
    public class FeedbackViewHolder extends BaseViewHolder {
        public AppCompatTextView byText;
        public ImageView indicatorImage;
        public AppCompatTextView questionText;
        public View lineView;
        public FrameLayout rootLayout;
        public ImageView linkIcon;
        public View readView;
        public AppCompatTextView titleText;

        public FeedbackViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastFeedbackRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastFeedbackReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastFeedbackLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastFeedbackIndicatorImageView);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastFeedbackLinkTv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackLikeCountTv);
            this.questionText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastFeedbackDetailQuestionTv);
            // The like counter is hidden as soon as the row is created, and bindStats skips
            // showing it for items whose type is feedback, so it stays hidden across rebinds.
            this.readView.setVisibility(View.INVISIBLE);
            this.likeCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for the single trailing row. It extends RecyclerView.ViewHolder directly, so
     * bindStats and the item binders never receive it, and only the footer branch of
     * onBindViewHolder touches it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView loadMoreText;
        public ProgressWheel loadMoreWheel;

        public FooterViewHolder(View view) {
            super(view);
            this.loadMoreText = (AppCompatTextView) view.findViewById(R.id.tv_loadMore);
            this.loadMoreWheel = (ProgressWheel) view.findViewById(R.id.pw_loadMore);
            // The footer label gets the app typeface once, at creation, since binding only changes
            // its text.
            AppUtils.applyTypeface(this.loadMoreText);
        }
    }

    /**
     * Image row with a main picture and a loading wheel that only the image-load callbacks hide.
     */
    public class ImageViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public ProgressWheel loadingWheel;
        public ImageView mainImage;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;

        public ImageViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastImageRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastImageReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastImageLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastImageIndicatorImageView);
            this.mainImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastImageMainImageIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastImageLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastImageLinkTv);
            this.loadingWheel = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastImageLoadingProgress);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Streamed-video row with a thumbnail, a play icon and a duration view; bindLiveStream never
     * writes to the duration view.
     */
    public class LiveStreamViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public AppCompatTextView durationText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public ImageView playIcon;
        public ImageView thumbnailImage;
        public AppCompatTextView titleText;

        public LiveStreamViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastLiveRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastLiveReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastLiveLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLiveIndicatorImageView);
            this.thumbnailImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLiveThumbnailImageIv);
            this.playIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLivePlayImageIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLiveLinkTv);
            this.durationText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveDurationTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * PDF row showing file name, page count, and a thumbnail of the file placed in fileTypeIcon
     * when one can be found or loaded.
     */
    public class PdfViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileDetailText;
        public AppCompatTextView fileNameText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;

        public PdfViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastPdfRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastPdfReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastPdfLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPdfIndicatorImageView);
            this.fileTypeIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPdfDetailFileTypeIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPdfLinkTv);
            this.fileDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoDetailTv);
            this.fileNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPdfDetailFileInfoNameTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Presentation row with file name and page count; bindPpt loads no thumbnail.
     */
    public class PptViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileDetailText;
        public AppCompatTextView fileNameText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;

        public PptViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastPptRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastPptReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastPptLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPptIndicatorImageView);
            this.fileTypeIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPptDetailFileTypeIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastPptLinkTv);
            this.fileDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoDetailTv);
            this.fileNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastPptDetailFileInfoNameTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reuses the text row's view ids but also assigns likeShareText, the only holder that does,
     * which bindRecruitment fills with the share count.
     */
    public class RecruitmentViewHolder extends BaseViewHolder {
        public AppCompatTextView byText;
        public ImageView indicatorImage;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;
        public RecruitmentViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastTextRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastTextReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastTextLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTextIndicatorImageView);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextLikeCountTv);
            this.likeShareText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextLikeShareTv);
        }
    }

    /**
     * Real-time live row with an action button whose label depends on the approver flag, plus the
     * start date and time; it has no counter views, so bindStats finds them null.
     */
    public class RtcLiveViewHolder extends CommentableViewHolder {
        public AppCompatTextView actionText;
        public AppCompatTextView byText;
        public AppCompatTextView durationText;
        public AppCompatTextView expiredDateText;
        public AppCompatTextView expiredTimeText;
        public ImageView indicatorImage;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;

        public RtcLiveViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastLiveRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastLiveReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastLiveLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastLiveIndicatorImageView);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveByTv);
            this.durationText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveDurationTv);
            this.actionText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastLiveActionTv);
            this.expiredTimeText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastExpiredTimeTv);
            this.expiredDateText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastExpiredDateTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tile row for tag-list items whose list type is TileImage; it holds only an image, a label
     * and the root used for clicks.
     */
    public class TagImageViewHolder extends BaseViewHolder {
        public RoundishImageView image;
        public AppCompatTextView label;
        public RelativeLayout rootLayout;

        public TagImageViewHolder(View view) {
            super(view);
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.rlayout);
            this.image = (RoundishImageView) view.findViewById(R.id.iv_items);
            this.label = (AppCompatTextView) view.findViewById(R.id.tv_items);
        }
    }

    /**
     * Text row with title, author, summary, counters, link icon and the shared comment strip.
     */
    public class TextViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView summaryText;
        public AppCompatTextView titleText;

        public TextViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastTextRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastTextReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastTextLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTextIndicatorImageView);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTextLinkTv);
            this.summaryText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTextSummaryTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    public class TodoViewHolder extends BaseViewHolder {
        public AppCompatTextView byText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public AppCompatTextView questionText;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView stateText;
        public ImageView stateIcon;
        public AppCompatTextView titleText;

        public TodoViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastTodoRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastTodoReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastTodoLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoIndicatorImageView);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoLinkTv);
            this.stateIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastTodoStateIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoTitleTv);
            this.stateText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoState);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoLikeCountTv);
            this.questionText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastTodoDetailQuestionTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Course row without a like counter. likeCountText is never assigned here, so it stays null
     * and bindCourseNoLike guards every use of it, while bindStats skips it.
     */
    public class TrainingCourseNoLikeViewHolder extends BaseViewHolder {
        public AppCompatTextView attemptedText;
        public RelativeLayout attemptedLayout;
        public AppCompatTextView byText;
        public ImageView indicatorImage;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView pointsText;
        public RelativeLayout pointsLayout;
        public RelativeLayout questionLayout;
        public AppCompatTextView questionText;
        public AppCompatTextView timeText;
        public RelativeLayout timeLayout;
        public AppCompatTextView titleText;

        public TrainingCourseNoLikeViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerTrainingCourseRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerTrainingCourseReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerTrainingCourseLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerTrainingCourseIndicatorImageView);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseViewCountTv);
            this.questionText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailQuestionTv);
            this.timeText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailTimeTv);
            this.attemptedText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailAttemptedTv);
            this.pointsText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailPointsTv);
            this.questionLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseQuestionLayout);
            this.pointsLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCoursePointsLayout);
            this.attemptedLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseAttemptedLayout);
            this.timeLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseTimeLayout);
        }
    }

    /**
     * Full course row with likes, plus the expiry strip and the mandatory badge that bindTraining
     * and bindMandatoryDate control.
     */
    public class TrainingCourseViewHolder extends BaseViewHolder {
        public AppCompatTextView attemptedText;
        public RelativeLayout attemptedLayout;
        public AppCompatTextView byText;
        public AppCompatTextView expiryText;
        public LinearLayout expiryLayout;
        public LinearLayout mandatoryLayout;
        public LinearLayout mandatoryTimeLayout;
        public AppCompatTextView mandatoryText;
        public ImageView indicatorImage;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView pointsText;
        public RelativeLayout pointsLayout;
        public RelativeLayout questionLayout;
        public AppCompatTextView questionText;
        public AppCompatTextView timeText;
        public RelativeLayout timeLayout;
        public AppCompatTextView titleText;

        public TrainingCourseViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerTrainingCourseRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerTrainingCourseReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerTrainingCourseLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerTrainingCourseIndicatorImageView);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseLikeCountTv);
            this.questionText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailQuestionTv);
            this.timeText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailTimeTv);
            this.attemptedText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailAttemptedTv);
            this.pointsText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerTrainingCourseDetailPointsTv);
            this.questionLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseQuestionLayout);
            this.pointsLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCoursePointsLayout);
            this.attemptedLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseAttemptedLayout);
            this.timeLayout = (RelativeLayout) view.findViewById(R.id.itemRecyclerTrainingCourseTimeLayout);
            this.expiryLayout = (LinearLayout) view.findViewById(R.id.ll_show_expiry);
            // Both the expiry strip and the mandatory badge start hidden, so a row shows them only
            // when its binders find the matching values on the item.
            this.expiryLayout.setVisibility(View.GONE);
            this.expiryText = (AppCompatTextView) view.findViewById(R.id.tv_show_expiry_text);
            // The expiry text gets the app typeface once here because bindTraining only changes
            // its text and background.
            AppUtils.applyTypeface(this.expiryText);
            this.mandatoryLayout = (LinearLayout) view.findViewById(R.id.ll_show_mandatory);
            this.mandatoryLayout.setVisibility(View.GONE);
            this.mandatoryText = (AppCompatTextView) view.findViewById(R.id.tv_show_mandatory_text);
            this.mandatoryTimeLayout = (LinearLayout) view.findViewById(R.id.ll_mandatory_time);
        }
    }

    /**
     * Video row with a thumbnail, duration and a wheel shown while a remote thumbnail loads.
     */
    public class VideoViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public AppCompatTextView durationText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public ProgressWheel loadingWheel;
        public FrameLayout rootLayout;
        public View readView;
        public ImageView playIcon;
        public ImageView thumbnailImage;
        public AppCompatTextView titleText;

        public VideoViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastVideoRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastVideoReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastVideoLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoIndicatorImageView);
            this.thumbnailImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoThumbnailImageIv);
            this.playIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoPlayImageIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastVideoLinkTv);
            this.durationText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastVideoDurationTv);
            this.loadingWheel = (ProgressWheel) view.findViewById(R.id.itemRecyclerMobcastVideoLoadingProgress);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Spreadsheet row with file name and page count; bindXls loads no thumbnail.
     */
    public class XlsViewHolder extends CommentableViewHolder {
        public AppCompatTextView byText;
        public ImageView fileTypeIcon;
        public AppCompatTextView fileDetailText;
        public AppCompatTextView fileNameText;
        public ImageView indicatorImage;
        public ImageView linkIcon;
        public View lineView;
        public FrameLayout rootLayout;
        public View readView;
        public AppCompatTextView titleText;

        public XlsViewHolder(View view) {
            super(view);
            this.rootLayout = (FrameLayout) view.findViewById(R.id.itemRecyclerMobcastXlsRootLayout);
            this.readView = view.findViewById(R.id.itemRecyclerMobcastXlsReadView);
            this.lineView = view.findViewById(R.id.itemRecyclerMobcastXlsLineView);
            this.indicatorImage = (ImageView) view.findViewById(R.id.itemRecyclerMobcastXlsIndicatorImageView);
            this.fileTypeIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastXlsDetailFileTypeIv);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsTitleTv);
            this.byText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsByTv);
            this.viewCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsViewCountTv);
            this.likeCountText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsLikeCountTv);
            this.linkIcon = (ImageView) view.findViewById(R.id.itemRecyclerMobcastXlsLinkTv);
            this.fileDetailText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoDetailTv);
            this.fileNameText = (AppCompatTextView) view.findViewById(R.id.itemRecyclerMobcastXlsDetailFileInfoNameTv);
            this.readView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static accessor the anonymous image callbacks use to reach the log tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors like this let the anonymous listeners reach adapter state; it returns the
     * live field, so a click sees whatever activity the adapter holds at that moment.
     */
    public static BroadcastRecyclerActivity getActivity(BroadcastRecyclerAdapter broadcastRecyclerAdapter) {
        return broadcastRecyclerAdapter.activity;
    }

    /**
     * Entry point every row's open action uses; it forwards position, intent and item to
     * handleItemClick, where the screen is opened only if the expiry and lock checks pass.
     */
    public static void launchItemActivity(BroadcastRecyclerAdapter broadcastRecyclerAdapter, int i, Intent intent, String str, Universal universal) {
        broadcastRecyclerAdapter.handleItemClick(i, intent, str, universal);
    }

    /**
     * Lets the click listeners raise the attempt-limit dialog through showAlertDialog.
     */
    public static void showAlert(BroadcastRecyclerAdapter broadcastRecyclerAdapter, String str) {
        broadcastRecyclerAdapter.showAlertDialog(str);
    }

    // An empty attempt value counts as 0.
    private static int parseAttempt(String str) {
        // For example "3" gives 3 and "" gives 0, so in the click guards an empty limit reads as
        // zero, which means no limit; a non-numeric value throws NumberFormatException to the
        // caller.
        return TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
    }

    /**
     * Shows the mandatory badge and, while the deadline is still ahead, a countdown string for
     * training rows. The mandatory date and the mandatory flag must both be non-empty; otherwise
     * all three mandatory views are hidden. The date is parsed as yyyy-MM-dd, giving local
     * midnight of that day, and compared with the current time.
     */
    public final void bindMandatoryDate(TrainingCourseViewHolder trainingCourseViewHolder, Universal universal) {
        try {
            String mandatoryDate = universal.getMandatoryDate();
            String isMandatory = universal.getIsMandatory();
            String str = "";
            if (!TextUtils.isEmpty(mandatoryDate) && !TextUtils.isEmpty(isMandatory)) {
                Date parse = new SimpleDateFormat("yyyy-MM-dd").parse(universal.getMandatoryDate());
                // Remaining time in milliseconds. It turns negative once the date has passed,
                // which leaves every unit computed below at zero or less, so no countdown string
                // is built.
                long timeInMillis = parse.getTime() - Calendar.getInstance().getTimeInMillis();
                long days = TimeUnit.MILLISECONDS.toDays(timeInMillis);
                // Each unit is the total count in that unit minus what the next larger unit
                // already covers. For 90,061,000 ms: days 1, hours 25 - 24 = 1, minutes 1501 -
                // 1500 = 1, seconds 90061 - 90060 = 1.
                long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(timeInMillis));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis));
                long millis = TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(timeInMillis));
                // Only the largest positive unit is shown, with the singular string at exactly 1;
                // in the example above days 1 selects the singular day-left string, while days 3
                // would give the plural one.
                if (days > 0) {
                    str = String.format(this.activity.getString(R.string.days_left_value), Long.valueOf(days));
                    if (days == 1) {
                        str = String.format(this.activity.getString(R.string.day_left_value), Long.valueOf(days));
                    }
                } else if (hours > 0) {
                    str = String.format(this.activity.getString(R.string.hrs_left_value), Long.valueOf(hours));
                    if (hours == 1) {
                        str = String.format(this.activity.getString(R.string.hr_left_value), Long.valueOf(hours));
                    }
                } else if (minutes > 0) {
                    str = String.format(this.activity.getString(R.string.mins_left_value), Long.valueOf(minutes));
                    if (minutes == 1) {
                        str = String.format(this.activity.getString(R.string.min_left_value), Long.valueOf(minutes));
                    }
                } else if (seconds > 0) {
                    str = String.format(this.activity.getString(R.string.secs_left_value), Long.valueOf(seconds));
                    if (seconds == 1) {
                        str = String.format(this.activity.getString(R.string.sec_left_value), Long.valueOf(seconds));
                    }
                }
                // Inside this branch the flag is already known to be non-empty, so the badge is
                // made visible every time this line is reached.
                if (!TextUtils.isEmpty(isMandatory)) {
                    trainingCourseViewHolder.mandatoryLayout.setVisibility(View.VISIBLE);
                } else {
                    trainingCourseViewHolder.mandatoryLayout.setVisibility(View.GONE);
                }
                // When the deadline has passed or is less than a second away, str is empty, so
                // only the countdown part hides and the badge itself stays showing.
                if (TextUtils.isEmpty(mandatoryDate) || TextUtils.isEmpty(str)) {
                    trainingCourseViewHolder.mandatoryTimeLayout.setVisibility(View.GONE);
                    return;
                }
                trainingCourseViewHolder.mandatoryText.setVisibility(View.VISIBLE);
                trainingCourseViewHolder.mandatoryText.setText(str);
                trainingCourseViewHolder.mandatoryTimeLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Reached when either the date or the mandatory flag is missing; all three views hide
            // so a recycled row does not keep a badge from another item.
            trainingCourseViewHolder.mandatoryTimeLayout.setVisibility(View.GONE);
            trainingCourseViewHolder.mandatoryLayout.setVisibility(View.GONE);
            trainingCourseViewHolder.mandatoryText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh list from allItems by tag; an empty filter copies everything. Matched items
     * keep their allItems order, because ordering is left to sortAndRefresh.
     */
    public ArrayList getFilteredItems() {
        ArrayList arrayList = new ArrayList();
        try {
            if (TextUtils.isEmpty(this.filterTagId)) {
                arrayList.addAll(this.allItems);
            } else if (!this.filterTagId.contains(",")) {
                for (int i = 0; i < this.allItems.size(); i++) {
                    if (this.filterTagId.equalsIgnoreCase(((Universal) this.allItems.get(i)).getTagID())) {
                        arrayList.add((Universal) this.allItems.get(i));
                    }
                }
            } else {
                // Several ids: each item is tested against every piece and added once for each
                // piece it equals, so "3,7" keeps items tagged 3 or 7.
                String[] split = this.filterTagId.split(",");
                for (int i2 = 0; i2 < this.allItems.size(); i2++) {
                    for (String str : split) {
                        if ((str + "").equalsIgnoreCase(((Universal) this.allItems.get(i2)).getTagID())) {
                            arrayList.add((Universal) this.allItems.get(i2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return arrayList;
    }

    /**
     * Rebuilds displayedItems from scratch: tag filter first, then the optional unread filter,
     * then sortAndRefresh sorts and triggers a redraw. setItems and setFilter both end here, so
     * positions captured by earlier binds may no longer match the list afterwards.
     */
    public void applyFilter() {
        try {
            ArrayList filteredItems = getFilteredItems();
            // Cleared in place rather than replaced, so the list object the adapter reads from
            // stays the same.
            this.displayedItems.clear();
            if (this.filterUnreadOnly) {
                for (int i = 0; i < filteredItems.size(); i++) {
                    if (!((Universal) filteredItems.get(i)).getIsRead()) {
                        this.displayedItems.add((Universal) filteredItems.get(i));
                    }
                }
            } else {
                this.displayedItems.addAll(filteredItems);
            }
            sortAndRefresh();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Turns a congratulation count string into display text. Zero gives the invitation to be the
     * first; any other integer, negative included, gives the number, a space and the congratulated
     * suffix, so "3" gives "3 " followed by that suffix. A value that is not an integer reaches
     * the catch and gets the same suffixed form.
     */
    public String formatCongratulateCount(String str) {
        try {
            if (Integer.parseInt(str) == 0) {
                return LanguagesKeySet.getInstance().getApp_award_be_the_first_one_to_congratulate("Be the first one to congratulate");
            } else if (Integer.parseInt(str) == 1) {
                return str + " " + LanguagesKeySet.getInstance().getApp_award_person_congratulated("person congratulated");
            } else if (Integer.parseInt(str) > 1) {
                return str + " " + LanguagesKeySet.getInstance().getApp_award_person_congratulated("person congratulated");
            } else {
                return str + " " + LanguagesKeySet.getInstance().getApp_award_person_congratulated("person congratulated");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return str + " " + LanguagesKeySet.getInstance().getApp_award_person_congratulated("person congratulated");
        }
    }

    /**
     * Maps the item's type index from AppUtils.getTypeIndex to the view-type code
     * onCreateViewHolder inflates. For example index 13 gives 27 (event row), 0 gives 12 (image
     * row), 1 gives 13 (video row), and 41 gives 31 for list type TileImage or 30 otherwise. Any
     * index not listed falls to 2, which becomes an empty placeholder row. No branch returns 1,
     * which getItemViewType keeps for the footer.
     */
    public int getViewTypeCode(int i) {
        // Prefixing an empty string turns a null type into the text "null", which is what
        // getTypeIndex then receives.
        int typeCode = AppUtils.getTypeIndex("" + ((Universal) this.displayedItems.get(i)).getType());
        if (typeCode == 13) {
            return 27;
        }
        if (typeCode == 17) {
            return 29;
        }
        if (typeCode == 36) {
            return 28;
        }
        if (typeCode == 10) {
            return 24;
        }
        if (typeCode == 32) {
            return 25;
        }
        if (typeCode == 33) {
            return 26;
        }
        if (typeCode == 37) {
            return 21;
        }
        if (typeCode == 39) {
            return 22;
        }
        if (typeCode == 40) {
            return 23;
        }
        if (typeCode == 14) {
            return 20;
        }
        if (typeCode == 8) {
            return 10;
        }
        if (typeCode == 0) {
            return 12;
        }
        if (typeCode == 2) {
            return 14;
        }
        if (typeCode == 1) {
            return 13;
        }
        if (typeCode == 4) {
            return 15;
        }
        if (typeCode == 3) {
            return 16;
        }
        if (typeCode == 5) {
            return 17;
        }
        if (typeCode == 6) {
            return 18;
        }
        if (typeCode == 9) {
            return 19;
        }
        if (typeCode == 41) {
            // The list type is compared case-insensitively, and a null list type becomes "null"
            // through the prefix, which selects the leaderboard row.
            return ("" + ((Universal) this.displayedItems.get(i)).getListType()).equalsIgnoreCase("TileImage") ? 31 : 30;
        }
        if (typeCode == 45) {
            return 32;
        }
        // Default for unrecognized indexes; onCreateViewHolder builds an empty view for it and
        // onBindViewHolder matches none of its branches, so the row stays blank.
        return 2;
    }

    // One extra row for the footer whenever there are items.
    public final int getFooterAwareCount() {
        // With an empty list the count is 0, so no footer row is ever bound and no next-page
        // request is made until items arrive; for example 5 displayed items give 6 rows.
        int size = this.displayedItems.size();
        return size > 0 ? size + 1 : size;
    }

    /**
     * Gate for opening any item. Expired content only gets a toast, and an item whose linked
     * prerequisite broadcast is unread opens the locked-content dialog for that prerequisite
     * instead. Only when both checks pass does openDetailPage run; the str argument takes no part
     * in the decision.
     */
    public final void handleItemClick(int i, Intent intent, String str, Universal universal) {
        try {
            if (universal.isContentExpired()) {
                ActivityUtils.showToast(this.activity, LanguagesKeySet.getInstance().getApp_content_is_expired(universal.getTitle() + " has content expired!"));
                return;
            }
            // The lock is decided by the read flag of the record returned for the item's linked
            // broadcast, not by the clicked item's own read flag.
            DependentBroadcastID dependentBroadcast = DependentBroadcastHelper.getDependentBroadcast(this.activity, universal.getLinkedBroadcast());
            if (!dependentBroadcast.getRead()) {
                // The dialog receives the prerequisite's identifiers and details, so the activity
                // can point the user at the broadcast that must be read first.
                this.activity.showLockedContentDialog(dependentBroadcast.getModuleID(), dependentBroadcast.getBroadcastID(), dependentBroadcast.getTitle(), dependentBroadcast.getType(), dependentBroadcast.getIsApproved(), dependentBroadcast.getLinkedBroadcastID(), dependentBroadcast.getCategory());
                return;
            }
            openDetailPage(i, intent, universal);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Shows or hides the view, like and share counters together. They are hidden when the module's
     * category is TargetedNotification or the item asks to hide its stats; otherwise each counter
     * the holder has becomes visible, except the like counter on feedback items. The null checks
     * matter because several holders never assign some of these counters.
     */
    public final void bindStats(BaseViewHolder baseViewHolder, int i, Universal universal) {
        try {
            // The empty-string prefix turns a null category into "null", so the comparison cannot
            // throw when the module is unknown.
            if (!("" + AppUtils.getCategory(universal.getModuleID())).equalsIgnoreCase("TargetedNotification") && !universal.getHideStatsView()) {
                AppCompatTextView appCompatTextView = baseViewHolder.viewCountText;
                if (appCompatTextView != null) {
                    appCompatTextView.setVisibility(View.VISIBLE);
                }
                AppCompatTextView appCompatTextView2 = baseViewHolder.likeCountText;
                // Feedback items keep their like counter hidden, matching what
                // FeedbackViewHolder's constructor set up; the type is compared
                // case-insensitively.
                if (!(appCompatTextView2 == null || universal.getType().equalsIgnoreCase("feedback"))) {
                    appCompatTextView2.setVisibility(View.VISIBLE);
                }
                AppCompatTextView appCompatTextView3 = baseViewHolder.likeShareText;
                if (appCompatTextView3 != null) {
                    appCompatTextView3.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // Hidden branch: each counter that exists is hidden, so a recycled holder that showed
            // counters for a previous item does not keep them.
            AppCompatTextView appCompatTextView4 = baseViewHolder.viewCountText;
            if (appCompatTextView4 != null) {
                appCompatTextView4.setVisibility(View.GONE);
            }
            AppCompatTextView appCompatTextView5 = baseViewHolder.likeCountText;
            if (appCompatTextView5 != null) {
                appCompatTextView5.setVisibility(View.GONE);
            }
            AppCompatTextView appCompatTextView6 = baseViewHolder.likeShareText;
            if (appCompatTextView6 != null) {
                appCompatTextView6.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Fills the comment strip: the most recent comment with its author and avatar, a link counting
     * further comments, and the input row for a new comment. The whole strip hides when comments
     * are off or the item's prerequisite broadcast is unread, and the input row hides for archived
     * items. The count link's listener is set on every bind, so it always opens the item the
     * holder now shows.
     */
    public final void bindComments(final CommentableViewHolder commentableViewHolder, int i, final Universal universal) {
        long totalComments;
        try {
            // Same prerequisite lookup handleItemClick uses, so an item that cannot be opened also
            // shows no comments and no way to add one.
            boolean read = DependentBroadcastHelper.getDependentBroadcast(this.activity, universal.getLinkedBroadcast()).getRead();
            if (!universal.getIsCommentEnabled() || !read) {
                commentableViewHolder.commentRootLayout.setVisibility(View.GONE);
            } else {
                ArrayList<MobcastComment> recentComment = universal.getRecentComment();
                // Only the first element of getRecentComment is previewed; addComment stores a
                // single element there after a new post, so the newest post is the one shown.
                if (recentComment.size() > 0) {
                    MobcastComment mobcastComment = recentComment.get(0);
                    // When the first comment has no author name none of the preview views below
                    // are touched, so the strip keeps whatever a recycled row last showed.
                    if (!TextUtils.isEmpty(mobcastComment.getEmployeeName())) {
                        commentableViewHolder.commenterNameText.setText(mobcastComment.getEmployeeName());
                        commentableViewHolder.commenterNameText.setTypeface(Typeface.DEFAULT_BOLD);
                        commentableViewHolder.commentText.setText(mobcastComment.getComment());
                        // A missing or non-numeric total falls back to 0, which makes
                        // remainingComments -1 and hides the count link.
                        try {
                            totalComments = Long.parseLong(universal.getTotalBroadcastComments());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            totalComments = 0;
                        }
                        // The previewed comment is subtracted: a total of 5 leaves 4, shown as
                        // "View 4 more comments...." when no localized string exists, while a
                        // total of 1 leaves 0 and hides the link.
                        long remainingComments = totalComments - 1;
                        if (remainingComments <= 0) {
                            commentableViewHolder.commentCountText.setVisibility(View.GONE);
                        } else {
                            commentableViewHolder.commentCountText.setVisibility(View.VISIBLE);
                            String app_announcement_view_more_comments = LanguagesKeySet.getInstance().getApp_announcement_view_more_comments();
                            if (TextUtils.isEmpty(app_announcement_view_more_comments)) {
                                commentableViewHolder.commentCountText.setText(Html.fromHtml("<u>View " + remainingComments + " more comments....</u>"));
                            } else {
                                // The localized text carries no number, so the remaining count
                                // appears only in the built-in English fallback.
                                commentableViewHolder.commentCountText.setText(Html.fromHtml("<u> " + app_announcement_view_more_comments + "</u>"));
                            }
                        }
                        commentableViewHolder.commentRootLayout.setVisibility(View.VISIBLE);
                        commentableViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        String employeeProfilePictureURL = mobcastComment.getEmployeeProfilePictureURL();
                        // Skips empty URLs and the literal text "null"; in those cases the avatar
                        // keeps whatever image it already had. Otherwise the placeholder shows
                        // during loading and on failure.
                        if (!TextUtils.isEmpty(employeeProfilePictureURL) && !employeeProfilePictureURL.equals("null")) {
                            ImageLoader.getInstance().load(employeeProfilePictureURL).placeholder(R.drawable.profile_pic_placeholder).error(R.drawable.profile_pic_placeholder).into(commentableViewHolder.commenterAvatar);
                        }
                    }
                } else {
                    // No recent comments: the preview hides but the root stays visible, so the
                    // input row below can still be used.
                    commentableViewHolder.commentLayout.setVisibility(View.GONE);
                    commentableViewHolder.commentRootLayout.setVisibility(View.VISIBLE);
                }
            }
            // Opening the full thread goes through the activity's openBroadcast rather than
            // handleItemClick, so handleItemClick's expiry and lock checks are not applied on this
            // path.
            commentableViewHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this) != null) {
                        BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this).openBroadcast(universal);
                    }
                }
            });
            // Archived items can be read but not commented on, so the container holding the input
            // row is hidden and no send listener is attached.
            if (universal.getIsArchived()) {
                commentableViewHolder.commentContainer.setVisibility(View.GONE);
                return;
            }
            commentableViewHolder.commentContainer.setVisibility(View.VISIBLE);
            final AppCompatEditText appCompatEditText = commentableViewHolder.commentEditText;
            // The hint is set on every bind through LanguagesKeySet, with the English text passed
            // as the argument.
            appCompatEditText.setHint(LanguagesKeySet.getInstance().getApp_discussion_forum_type_your_comment("Type your comment"));
            // CommentSendListener receives this adapter, the text field and the item; whatever
            // happens on send is handled there, and its result can come back through addComment.
            commentableViewHolder.sendIcon.setOnClickListener(new CommentSendListener(this, appCompatEditText, universal));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Binds a course row that has no like counter. It shows time limit, points and attempts, hides
     * the question block, and checks the attempt limit before opening the assessment screen.
     */
    public final void bindCourseNoLike(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            TrainingCourseNoLikeViewHolder trainingCourseNoLikeViewHolder = (TrainingCourseNoLikeViewHolder) holder;
            trainingCourseNoLikeViewHolder.titleText.setText(universal.getTitle());
            trainingCourseNoLikeViewHolder.byText.setText(universal.getBy());
            AppCompatTextView appCompatTextView = trainingCourseNoLikeViewHolder.viewCountText;
            if (appCompatTextView != null) {
                appCompatTextView.setText(universal.getViewCount());
            }
            AppCompatTextView appCompatTextView2 = trainingCourseNoLikeViewHolder.likeCountText;
            if (appCompatTextView2 != null) {
                appCompatTextView2.setText(universal.getLikeCount());
            }
            if (!universal.getIsRead()) {
                trainingCourseNoLikeViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_training_course_focused));
            } else {
                trainingCourseNoLikeViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_training_course_normal));
            }
            // Totals come from AppUtils.getCourseTotal; its question count becomes the question
            // text and its timer total decides whether the attempt, time and points blocks show.
            CourseTotal courseTotal = AppUtils.getCourseTotal(universal);
            trainingCourseNoLikeViewHolder.questionText.setText(courseTotal.getmQuestionCount());
            // The time limit must parse as a long; a missing or non-numeric value throws and the
            // outer catch skips every later step, including the click listener.
            String timeLimitText = AppUtils.formatTimeLimit(Long.parseLong(universal.getTimeLimit()));
            trainingCourseNoLikeViewHolder.timeText.setText(timeLimitText);
            // Example: 8 points scored out of 10 gives "8/10 " followed by the points label.
            trainingCourseNoLikeViewHolder.pointsText.setText(universal.getPointsScored() + "/" + universal.getPoints() + " " + LanguagesKeySet.getInstance().getApp_course_points(this.activity.getResources().getString(R.string.pts)));
            // A limit of "5" with a count of "2" gives "2/5 " plus the attempts label; an empty or
            // "0" limit with a count gives "2/∞ ". When both are empty the text keeps what the
            // layout or a recycled row left.
            if (!TextUtils.isEmpty(universal.getAttemptLimit()) && !universal.getAttemptLimit().equalsIgnoreCase("0")) {
                trainingCourseNoLikeViewHolder.attemptedText.setText(universal.getAttemptCount() + "/" + universal.getAttemptLimit() + " " + LanguagesKeySet.getInstance().getApp_course_attempt(this.activity.getResources().getString(R.string.item_recycler_training_quiz_attempts)));
            } else if (!TextUtils.isEmpty(universal.getAttemptCount())) {
                trainingCourseNoLikeViewHolder.attemptedText.setText(universal.getAttemptCount() + "/∞ " + LanguagesKeySet.getInstance().getApp_course_attempt(this.activity.getResources().getString(R.string.item_recycler_training_quiz_attempts)));
            }
            // The blocks show only when the timer total is non-empty, which is a different test
            // from bindTraining's course-present check.
            if (!TextUtils.isEmpty(courseTotal.getmTotalTimer())) {
                trainingCourseNoLikeViewHolder.attemptedLayout.setVisibility(View.VISIBLE);
                trainingCourseNoLikeViewHolder.timeLayout.setVisibility(View.VISIBLE);
                trainingCourseNoLikeViewHolder.pointsLayout.setVisibility(View.VISIBLE);
            } else {
                trainingCourseNoLikeViewHolder.attemptedLayout.setVisibility(View.GONE);
                trainingCourseNoLikeViewHolder.timeLayout.setVisibility(View.GONE);
                trainingCourseNoLikeViewHolder.pointsLayout.setVisibility(View.GONE);
            }
            // The question block is hidden whatever the totals say, so at most attempts, time and
            // points appear.
            trainingCourseNoLikeViewHolder.questionLayout.setVisibility(View.GONE);
            trainingCourseNoLikeViewHolder.timeLayout.setGravity(8388627);
            // likeCountText is never assigned for this holder, so this block only runs if a later
            // change assigns it.
            if (trainingCourseNoLikeViewHolder.likeCountText != null) {
                if (!universal.getIsLike()) {
                    trainingCourseNoLikeViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                } else {
                    trainingCourseNoLikeViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                }
            }
            bindStats(trainingCourseNoLikeViewHolder, i, universal);
            // The number passed is this row's type index, the one getViewTypeCode maps to view
            // type 26.
            ThemeHelper.applyMobcastRowColors(this.activity, 0, trainingCourseNoLikeViewHolder.readView, trainingCourseNoLikeViewHolder.lineView, trainingCourseNoLikeViewHolder.rootLayout, trainingCourseNoLikeViewHolder.titleText, trainingCourseNoLikeViewHolder.byText, trainingCourseNoLikeViewHolder.indicatorImage, 33, universal.getIsRead());
            trainingCourseNoLikeViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks opening once the attempt count reaches a non-zero limit: count 3 with
                    // limit 3 shows the alert, while an empty or "0" limit never blocks. A
                    // non-numeric count or limit throws inside the listener.
                    if (parseAttempt(universal.getAttemptCount()) >= parseAttempt(universal.getAttemptLimit()) && parseAttempt(universal.getAttemptLimit()) != 0) {
                        BroadcastRecyclerAdapter.showAlert(BroadcastRecyclerAdapter.this, LanguagesKeySet.getInstance().getApp_quiz_attempt_limit_reached("Quiz attempt limit reached"));
                        return;
                    }
                    // The flag is global and is cleared before every launch from this row, so any
                    // screen that reads it sees false until something sets it again.
                    AppFlags.assessmentSubmitted = false;
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), AssessmentQuizActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "QuestionBank", universal);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds an audio row and resolves its thumbnail in three ways: a file already at the local
     * path is shown stretched to fill, an empty or null path shows the audio placeholder with
     * padding, and any other path loads the remote thumbnail. The first FileInfo is read without a
     * size check, so an item with no files throws there and the outer catch skips the remaining
     * steps.
     */
    public final void bindAudio(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
            audioViewHolder.titleText.setText(universal.getTitle());
            audioViewHolder.byText.setText(universal.getBy());
            audioViewHolder.viewCountText.setText(universal.getViewCount());
            audioViewHolder.likeCountText.setText(universal.getLikeCount());
            audioViewHolder.summaryText.setText(universal.getDescription());
            // The focused icon marks unread rows and the normal icon read ones; ThemeHelper later
            // receives the same indicator view and read flag.
            if (!universal.getIsRead()) {
                audioViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_audio_focused));
            } else {
                audioViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_audio_normal));
            }
            // The like icon reflects whether the viewer has liked the item; it is chosen on every
            // bind because holders are reused across items.
            if (!universal.getIsLike()) {
                audioViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                audioViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            // The link icon only signals that the item carries a link; tapping the row still opens
            // the detail screen.
            if (TextUtils.isEmpty(universal.getLink())) {
                audioViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                audioViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            // The duration is written only when present, so an empty duration leaves the detail
            // text as it was.
            if (!TextUtils.isEmpty(((FileInfo) universal.getmArrayListFileInfo().get(0)).getDuration())) {
                audioViewHolder.fileDetailText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getDuration());
            }
            audioViewHolder.fileNameText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getName());
            // The listener captures position i from this bind; openDetailPage later stores it as
            // the clicked position, so it reflects the list as it was when the row was bound.
            audioViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), AudioDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            // Comments and counters are bound before the theme call and the thumbnail lookup, so a
            // failure in the thumbnail code cannot skip them.
            bindComments(audioViewHolder, i, universal);
            bindStats(audioViewHolder, i, universal);
            // 2 is the audio type index, the one getViewTypeCode maps to view type 14.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, audioViewHolder.readView, audioViewHolder.lineView, audioViewHolder.rootLayout, audioViewHolder.titleText, audioViewHolder.byText, audioViewHolder.indicatorImage, 2, universal.getIsRead());
            String thumbnailURLPath = ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath();
            // When a file already exists at the local path it is shown directly and no remote load
            // is started.
            if (AppUtils.isFileExists(thumbnailURLPath)) {
                audioViewHolder.fileTypeIcon.setImageURI(Uri.parse(thumbnailURLPath));
                audioViewHolder.fileTypeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                audioViewHolder.fileTypeIcon.setPadding(0, 0, 0, 0);
            } else if (thumbnailURLPath == null || thumbnailURLPath.equals("")) {
                audioViewHolder.fileTypeIcon.setImageResource(R.drawable.ic_item_audio);
                audioViewHolder.fileTypeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The placeholder is centered with padding, reversing the full-bleed scale and
                // zero padding a recycled holder may still carry from a real thumbnail.
                audioViewHolder.fileTypeIcon.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding), this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding), this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding), this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding));
            } else {
                // Callback for the remote thumbnail. On success it passes the bitmap, the local
                // path and the icon to AppUtils.saveBitmapToPath, then sets the bitmap on the
                // icon; on failure it falls back to the audio placeholder.
                ImageLoadCallback thumbnailCallback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                        try {
                            AppUtils.saveBitmapToPath(bitmap, ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath(), audioViewHolder.fileTypeIcon);
                            audioViewHolder.fileTypeIcon.setImageBitmap(bitmap);
                            // Hiding and then showing the icon requests a fresh layout so the new
                            // bitmap is measured.
                            audioViewHolder.fileTypeIcon.setVisibility(View.GONE);
                            audioViewHolder.fileTypeIcon.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception exc, Drawable drawable) {
                        audioViewHolder.fileTypeIcon.setVisibility(View.GONE);
                        audioViewHolder.fileTypeIcon.setVisibility(View.VISIBLE);
                        audioViewHolder.fileTypeIcon.setImageResource(R.drawable.ic_item_audio);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };
                // The remote thumbnail URL is loaded while the local path above is where
                // saveBitmapToPath is pointed, so later binds can take the local-file branch.
                ImageLoader.getInstance().load(((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURL()).intoTarget(thumbnailCallback);
                // Storing the callback as the view's tag keeps it referenced by the view while the
                // load runs; the next remote load on this holder replaces it.
                audioViewHolder.fileTypeIcon.setTag(thumbnailCallback);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds an award row: title, winner, congratulate and message icons reflecting what the viewer
     * has already done, the congratulation count and the winner's picture. Icon taps change the
     * item in memory, redraw the list and hand the item to the activity; each action runs at most
     * once per item because of its flag check.
     */
    public final void bindAward(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final AwardViewHolder awardViewHolder = (AwardViewHolder) holder;
            awardViewHolder.titleText.setText(universal.getTitle());
            awardViewHolder.winnerNameText.setText(universal.getAwardReceiverName());
            // Icons are chosen from the item's flags on every bind so a reused holder never keeps
            // another award's state.
            if (universal.getIsCongratulated()) {
                awardViewHolder.congratulateIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_award_cong_selected));
            } else {
                awardViewHolder.congratulateIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_award_cong_normal));
            }
            if (universal.getIsMessaged()) {
                awardViewHolder.messageIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_birthday_message_focused));
            } else {
                awardViewHolder.messageIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_birthday_message_normal));
            }
            // Archived awards hide both actions, and the listeners below are attached only when
            // the award is not archived.
            if (universal.getIsArchived()) {
                awardViewHolder.congratulateIcon.setVisibility(View.GONE);
                awardViewHolder.messageIcon.setVisibility(View.GONE);
            } else {
                awardViewHolder.congratulateIcon.setVisibility(View.VISIBLE);
                awardViewHolder.messageIcon.setVisibility(View.VISIBLE);
            }
            // The count text changes only when the item has a count; any failure inside is
            // swallowed silently by the empty catch.
            if (!TextUtils.isEmpty(universal.getCongratulatedCount())) {
                try {
                    awardViewHolder.congratulatedText.setText(formatCongratulateCount(universal.getCongratulatedCount()));
                } catch (Exception e) {
                }
            }
            // Takes both the read and congratulated flags, so the row's styling can reflect either
            // state.
            ThemeHelper.applyReadState(this.activity, 0, awardViewHolder.readView, awardViewHolder.rootLayout, awardViewHolder.winnerNameText, awardViewHolder.congratulateIcon, awardViewHolder.messageIcon, universal.getIsRead(), universal.getIsCongratulated());
            // The typeface is applied on every bind, after the read-state styling.
            AppUtils.applyTypeface(awardViewHolder.winnerNameText);
            try {
                ArrayList<FileInfo> arrayList = universal.getmArrayListFileInfo();
                // With no files the sample picture is shown at once and the wheel hidden, so no
                // load is attempted.
                if (arrayList.size() > 0) {
                    String remoteURLPath = arrayList.get(0).getRemoteURLPath();
                    // The remote path serves as the local cache location: a file there is shown
                    // directly, otherwise the remote URL is loaded and the callback hands the
                    // result to saveBitmapToPath.
                    if (AppUtils.isFileExists(remoteURLPath)) {
                        awardViewHolder.avatarImage.setImageURI(Uri.parse(remoteURLPath));
                    } else {
                        // This callback never sets the bitmap on the avatar itself; it passes the
                        // avatar view to saveBitmapToPath, then hides the wheel and reveals the
                        // avatar.
                        ImageLoadCallback avatarCallback = new ImageLoadCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                                try {
                                    AppUtils.saveBitmapToPath(bitmap, ((FileInfo) universal.getmArrayListFileInfo().get(0)).getRemoteURLPath(), awardViewHolder.avatarImage);
                                    awardViewHolder.loadingWheel.setVisibility(View.GONE);
                                    awardViewHolder.avatarImage.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                                }
                            }

                            @Override
                            public void onBitmapFailed(Exception exc, Drawable drawable) {
                                // On failure the wheel hides and the sample picture is shown in
                                // the avatar's place.
                                awardViewHolder.loadingWheel.setVisibility(View.GONE);
                                awardViewHolder.avatarImage.setVisibility(View.VISIBLE);
                                awardViewHolder.avatarImage.setImageResource(R.drawable.ic_sample_picture);
                            }

                            @Override
                            public void onPrepareLoad(Drawable drawable) {
                            }
                        };
                        ImageLoader.getInstance().load(((FileInfo) universal.getmArrayListFileInfo().get(0)).getRemoteURL()).intoTarget(avatarCallback);
                        awardViewHolder.avatarImage.setTag(avatarCallback);
                    }
                } else {
                    awardViewHolder.loadingWheel.setVisibility(View.GONE);
                    awardViewHolder.avatarImage.setVisibility(View.VISIBLE);
                    awardViewHolder.avatarImage.setImageResource(R.drawable.ic_sample_picture);
                }
            } catch (Exception e2) {
                Logger.error(TAG, e2);
            }
            // Marks the item read and redraws right after the launch attempt; handleItemClick may
            // have refused to open the screen, but the row is marked read either way.
            awardViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), AwardDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "award", universal);
                    universal.setIsRead(true);
                    BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
            if (!universal.getIsArchived()) {
                awardViewHolder.congratulateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Repeat taps do nothing once the flag is set. The flag is set before the
                        // redraw and the activity call, so the redraw already shows the selected
                        // icon.
                        if (!universal.getIsCongratulated()) {
                            universal.setIsCongratulated(true);
                            BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                            ActivityUtils.showToast(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), LanguagesKeySet.getInstance().getApp_award_you_just_congratulated("You just congratulated!"));
                            // The adapter itself only changes the in-memory flag; the activity's
                            // markCongratulated receives the item.
                            BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this).markCongratulated(universal);
                            // The actionPerformed call is skipped when its singleton is null, so
                            // congratulating works without it.
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed("award congratulate click", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                            }
                        }
                    }
                });
                awardViewHolder.messageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The messaged flag is set before the activity's message dialog opens, so
                        // from this adapter's side the icon stays in its messaged state even if
                        // the dialog is dismissed.
                        if (!universal.getIsMessaged()) {
                            universal.setIsMessaged(true);
                            BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                            // The activity receives both the item and this adapter when it opens
                            // the message dialog.
                            BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this).showMessageDialog(universal, BroadcastRecyclerAdapter.this);
                            if (MixPanel.getInstance() != null) {
                                MixPanel.getInstance().actionPerformed("award Send Message click", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                            }
                        }
                    }
                });
            }
        } catch (Exception e3) {
            Logger.error(TAG, e3);
        }
    }

    /**
     * Binds a conference row with seat availability, date, time and the viewer's going marker. A
     * cancelled conference replaces the availability text with a red cancelled label; otherwise
     * the default colors saved by the holder are restored.
     */
    public final void bindConference(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final ConferenceViewHolder conferenceViewHolder = (ConferenceViewHolder) holder;
            conferenceViewHolder.titleText.setText(universal.getTitle());
            conferenceViewHolder.byText.setText(universal.getBy());
            conferenceViewHolder.viewCountText.setText(universal.getViewCount());
            conferenceViewHolder.likeCountText.setText(universal.getLikeCount());
            // When nobody is going the availability block hides; otherwise
            // AppUtils.getAvailableSeats works out the figure from the seat limit and the going
            // count, followed by the available label.
            if (universal.getTotalGoing().equalsIgnoreCase("0")) {
                conferenceViewHolder.availableLayout.setVisibility(View.GONE);
                conferenceViewHolder.availableText.setText("0 " + this.activity.getResources().getString(R.string.available));
            } else {
                conferenceViewHolder.availableLayout.setVisibility(View.VISIBLE);
                conferenceViewHolder.availableText.setText(AppUtils.getAvailableSeats(universal.getLimitedSeats(), universal.getTotalGoing()) + " " + this.activity.getResources().getString(R.string.available));
            }
            conferenceViewHolder.dateText.setText(universal.getStartDate());
            conferenceViewHolder.timeText.setText(universal.getStartTime());
            // Checked after the availability text is written so the cancelled label replaces it;
            // the text is set even when its block is hidden.
            if (universal.getIsCancelled()) {
                conferenceViewHolder.availableText.setText(this.activity.getResources().getString(R.string.cancelled));
                conferenceViewHolder.availableText.setTextColor(ColorResolver.getColor(this.activity, R.color.red));
            } else {
                conferenceViewHolder.availableText.setTextColor(conferenceViewHolder.defaultAvailableColors);
            }
            if (!universal.getIsRead()) {
                conferenceViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_event_focused));
            } else {
                conferenceViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_event_normal));
            }
            if (!universal.getIsLike()) {
                conferenceViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                conferenceViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            // Values other than "1" and "0" leave the going marker as the holder last had it.
            if (universal.getIsGoing().equalsIgnoreCase("1")) {
                conferenceViewHolder.goingImage.setVisibility(View.VISIBLE);
            } else if (universal.getIsGoing().equalsIgnoreCase("0")) {
                conferenceViewHolder.goingImage.setVisibility(View.GONE);
            }
            bindStats(conferenceViewHolder, i, universal);
            // The item style takes the read flag but no type index, unlike the row-background
            // helper most other rows use.
            ThemeHelper.applyMobcastItemStyle(this.activity, 0, conferenceViewHolder.readView, conferenceViewHolder.lineView, conferenceViewHolder.rootLayout, conferenceViewHolder.titleText, conferenceViewHolder.byText, conferenceViewHolder.indicatorImage, universal.getIsRead());
            conferenceViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks read and redraws after the launch attempt, the same way the award and
                    // event rows do.
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), ConferenceDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "conference", universal);
                    universal.setIsRead(true);
                    BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a full training course row: topic count, time limit, points, attempts, like state, an
     * optional expiry countdown and, through bindMandatoryDate, the mandatory badge. The attempt,
     * time and points blocks show only when the course totals report a course present.
     */
    public final void bindTraining(RecyclerView.ViewHolder holder, int i, final Universal universal) {
        try {
            final TrainingCourseViewHolder trainingCourseViewHolder = (TrainingCourseViewHolder) holder;
            trainingCourseViewHolder.titleText.setText(universal.getTitle());
            trainingCourseViewHolder.byText.setText(universal.getBy());
            trainingCourseViewHolder.viewCountText.setText(universal.getViewCount());
            trainingCourseViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                trainingCourseViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_training_course_focused));
            } else {
                trainingCourseViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_training_course_normal));
            }
            CourseTotal courseTotal = AppUtils.getCourseTotal(universal);
            // Example: a course total of 4 gives "4 " followed by the topics label.
            trainingCourseViewHolder.questionText.setText(courseTotal.getmQuestionCount() + " " + LanguagesKeySet.getInstance().getApp_course_topics(this.activity.getResources().getString(R.string.topics)));
            // The time limit must parse as a long; otherwise the outer catch skips everything
            // after this point, including the click listener, the expiry strip and the mandatory
            // badge.
            String timeLimitText = AppUtils.formatTimeLimit(Long.parseLong(universal.getTimeLimit()));
            trainingCourseViewHolder.timeText.setText(timeLimitText);
            trainingCourseViewHolder.pointsText.setText(universal.getPointsScored() + "/" + universal.getPoints() + " " + LanguagesKeySet.getInstance().getApp_course_points(this.activity.getResources().getString(R.string.pts)));
            if (!TextUtils.isEmpty(universal.getAttemptLimit()) && !universal.getAttemptLimit().equalsIgnoreCase("0")) {
                trainingCourseViewHolder.attemptedText.setText(universal.getAttemptCount() + "/" + universal.getAttemptLimit() + " " + LanguagesKeySet.getInstance().getApp_course_attempt(this.activity.getResources().getString(R.string.item_recycler_training_quiz_attempts)));
            } else if (!TextUtils.isEmpty(universal.getAttemptCount())) {
                trainingCourseViewHolder.attemptedText.setText(universal.getAttemptCount() + "/∞ " + LanguagesKeySet.getInstance().getApp_course_attempt(this.activity.getResources().getString(R.string.item_recycler_training_quiz_attempts)));
            }
            if (courseTotal.isCoursePresent()) {
                trainingCourseViewHolder.attemptedLayout.setVisibility(View.VISIBLE);
                trainingCourseViewHolder.timeLayout.setVisibility(View.VISIBLE);
                trainingCourseViewHolder.pointsLayout.setVisibility(View.VISIBLE);
            } else {
                trainingCourseViewHolder.attemptedLayout.setVisibility(View.GONE);
                trainingCourseViewHolder.timeLayout.setVisibility(View.GONE);
                trainingCourseViewHolder.pointsLayout.setVisibility(View.GONE);
            }
            if (!universal.getIsLike()) {
                trainingCourseViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                trainingCourseViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            bindStats(trainingCourseViewHolder, i, universal);
            // 32 is this row's type index, the one getViewTypeCode maps to view type 25.
            ThemeHelper.applyMobcastRowColors(this.activity, 0, trainingCourseViewHolder.readView, trainingCourseViewHolder.lineView, trainingCourseViewHolder.rootLayout, trainingCourseViewHolder.titleText, trainingCourseViewHolder.byText, trainingCourseViewHolder.indicatorImage, 32, universal.getIsRead());
            trainingCourseViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the no-like course and feedback rows, this row applies no
                    // attempt-limit check before launching.
                    AppFlags.assessmentSubmitted = false;
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), CourseActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "training", universal);
                }
            });
            // The expiry strip shows only when the item has an expiry value and its show-expiry
            // flag is on; the value is read as epoch milliseconds.
            if (TextUtils.isEmpty(universal.getContentExpiry())) {
                trainingCourseViewHolder.expiryLayout.setVisibility(View.GONE);
            } else if (universal.getShowExpiry()) {
                trainingCourseViewHolder.expiryLayout.setVisibility(View.VISIBLE);
                try {
                    Long expiryMillis = Long.valueOf(Long.parseLong(universal.getContentExpiry()));
                    // Remaining time until expiry. A past expiry gives a negative value, every
                    // unit comes out zero or negative, and the final else hides the strip again.
                    long timeInMillis = expiryMillis.longValue() - Calendar.getInstance().getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(timeInMillis);
                    // Units split the same way as in bindMandatoryDate: an expiry 2 days and 3
                    // hours ahead gives days 2 and hours 51 - 48 = 3.
                    long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(timeInMillis));
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis));
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis));
                    long millis = TimeUnit.MILLISECONDS.toMillis(timeInMillis) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(timeInMillis));
                    // Logs the full breakdown, down to leftover milliseconds, for debugging only;
                    // nothing shown on screen depends on the milliseconds.
                    Logger.debug(TAG, "Containt expiring in " + String.format("%d Days %d Hours %d Minutes %d Seconds %d Milliseconds", Long.valueOf(days), Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds), Long.valueOf(millis)));
                    // Five days or fewer, a passed expiry included, uses the item_by_color
                    // background; more than five days uses the login_blue one.
                    if (days <= 5) {
                        trainingCourseViewHolder.expiryLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.item_by_color));
                    } else {
                        trainingCourseViewHolder.expiryLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.login_blue));
                    }
                    // The largest positive unit wins, with singular forms at exactly 1: days 2
                    // gives "Expiring in 2 Days" and days 1 gives "Expiring in 1 Day". These texts
                    // are fixed English, not LanguagesKeySet strings.
                    if (days > 0) {
                        trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Days", Long.valueOf(days)));
                        trainingCourseViewHolder.expiryLayout.setVisibility(View.VISIBLE);
                        if (days == 1) {
                            trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Day", Long.valueOf(days)));
                        }
                    } else if (hours > 0) {
                        trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Hrs", Long.valueOf(hours)));
                        trainingCourseViewHolder.expiryLayout.setVisibility(View.VISIBLE);
                        if (hours == 1) {
                            trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Hr", Long.valueOf(hours)));
                        }
                    } else if (minutes > 0) {
                        trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Mins", Long.valueOf(minutes)));
                        trainingCourseViewHolder.expiryLayout.setVisibility(View.VISIBLE);
                        if (minutes == 1) {
                            trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Min", Long.valueOf(minutes)));
                        }
                    } else if (seconds > 0) {
                        trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Secs", Long.valueOf(seconds)));
                        trainingCourseViewHolder.expiryLayout.setVisibility(View.VISIBLE);
                        if (seconds == 1) {
                            trainingCourseViewHolder.expiryText.setText(String.format("Expiring in %d Sec", Long.valueOf(seconds)));
                        }
                    } else {
                        trainingCourseViewHolder.expiryLayout.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                trainingCourseViewHolder.expiryLayout.setVisibility(View.GONE);
            }
            // Runs last and inside the same try, so an exception earlier in this method also skips
            // the mandatory badge.
            bindMandatoryDate(trainingCourseViewHolder, universal);
        } catch (Exception e2) {
            Logger.error(TAG, e2);
        }
    }

    /**
     * Binds a leaderboard row: title, formatted contest date and one image taken from the local
     * cache path or the remote URL. The image stays hidden while a remote load is pending, then
     * shows on success, or with the placeholder on failure.
     */
    public final void bindCustomLeaderboard(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final CustomLeaderboardViewHolder customLeaderboardViewHolder = (CustomLeaderboardViewHolder) holder;
            customLeaderboardViewHolder.titleLabel.setText(universal.getTitle());
            // The date label is fixed English text, unlike most labels here, which come through
            // LanguagesKeySet; AppUtils.formatDate formats the raw contest date.
            customLeaderboardViewHolder.dateText.setText("Contest Date: " + AppUtils.formatDate(universal.getContestDate()));
            ArrayList<FileInfo> arrayList = universal.getmArrayListFileInfo();
            // Without files the image view is left as the holder last had it.
            if (arrayList.size() > 0) {
                String remoteURL = arrayList.get(0).getRemoteURL();
                final String remoteURLPath = arrayList.get(0).getRemoteURLPath();
                if (AppUtils.isFileExists(remoteURLPath)) {
                    customLeaderboardViewHolder.image.setVisibility(View.VISIBLE);
                    customLeaderboardViewHolder.image.setImageURI(Uri.parse(remoteURLPath));
                } else {
                    // The placeholder is set and the image hidden before loading starts, so a
                    // reused holder does not show another row's image in the meantime.
                    customLeaderboardViewHolder.image.setImageResource(R.drawable.placeholder_icon);
                    customLeaderboardViewHolder.image.setVisibility(View.GONE);
                    ImageLoadCallback leaderboardCallback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                            try {
                                AppUtils.saveBitmapToPath(bitmap, ((FileInfo) universal.getmArrayListFileInfo().get(0)).getRemoteURLPath(), customLeaderboardViewHolder.image);
                                customLeaderboardViewHolder.image.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception exc, Drawable drawable) {
                            customLeaderboardViewHolder.image.setVisibility(View.VISIBLE);
                            customLeaderboardViewHolder.image.setImageResource(R.drawable.placeholder_icon);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }
                    };
                    ImageLoader.getInstance().load(((FileInfo) universal.getmArrayListFileInfo().get(0)).getRemoteURL()).intoTarget(leaderboardCallback);
                    customLeaderboardViewHolder.image.setTag(leaderboardCallback);
                }
            }
            // Marks read and redraws after the launch attempt, whether or not handleItemClick let
            // the screen open.
            customLeaderboardViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), CustomLeaderboardActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "CustomLeaderboard", universal);
                    universal.setIsRead(true);
                    BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a tile from a tag list: its label and image, with the image hidden if the remote load
     * fails. Tapping it opens the leaderboard screen with the same category string the leaderboard
     * row uses.
     */
    public final void bindTagImage(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final TagImageViewHolder tagImageViewHolder = (TagImageViewHolder) holder;
            tagImageViewHolder.label.setText(universal.getTitle());
            ArrayList<FileInfo> arrayList = universal.getmArrayListFileInfo();
            if (arrayList.size() > 0) {
                String remoteURL = arrayList.get(0).getRemoteURL();
                final String remoteURLPath = arrayList.get(0).getRemoteURLPath();
                if (AppUtils.isFileExists(remoteURLPath)) {
                    tagImageViewHolder.image.setVisibility(View.VISIBLE);
                    tagImageViewHolder.image.setImageURI(Uri.parse(remoteURLPath));
                } else {
                    ImageLoadCallback tagImageCallback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                            try {
                                // Saves to the local path captured at bind time rather than
                                // re-reading the item's file list.
                                AppUtils.saveBitmapToPath(bitmap, remoteURLPath, tagImageViewHolder.image);
                                tagImageViewHolder.image.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception exc, Drawable drawable) {
                            // On failure the tile image is hidden, unlike the leaderboard row,
                            // which shows its placeholder.
                            tagImageViewHolder.image.setVisibility(View.GONE);
                            tagImageViewHolder.image.setImageResource(R.drawable.placeholder_icon);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }
                    };
                    ImageLoader.getInstance().load(remoteURL).intoTarget(tagImageCallback);
                    tagImageViewHolder.image.setTag(tagImageCallback);
                }
            }
            tagImageViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), CustomLeaderboardActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "CustomLeaderboard", universal);
                    universal.setIsRead(true);
                    BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a custom task approval row: title, submitter, approval state, deadline and like state.
     * The state string chooses label, color and icon: empty, "0" or null means Assigned, "1"
     * Submitted, "2" Approved, "3" Rejected.
     */
    public final void bindCustomTodoApproval(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            CustomTodoApprovalViewHolder customTodoApprovalViewHolder = (CustomTodoApprovalViewHolder) holder;
            customTodoApprovalViewHolder.titleText.setText(universal.getTitle());
            // The author line reads as the localized submitted-by label, a colon and the
            // submitter.
            customTodoApprovalViewHolder.byText.setText(LanguagesKeySet.getInstance().getApp_todo_approval_submitted_by("Submitted By") + " : " + universal.getSubmittedBy());
            customTodoApprovalViewHolder.linkIcon.setVisibility(View.GONE);
            customTodoApprovalViewHolder.viewCountText.setText(universal.getViewCount());
            customTodoApprovalViewHolder.likeCountText.setText(universal.getLikeCount());
            // Concatenating with an empty string turns a null flag into the text "null", which the
            // check below treats the same as "0".
            String str = "" + universal.getIsApproved();
            if (!str.equalsIgnoreCase("0") && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("")) {
                // Any other value, such as "4", leaves the state views as the holder last had
                // them.
                if (str.equalsIgnoreCase("1")) {
                    customTodoApprovalViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_submitted("Submitted"));
                    customTodoApprovalViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.black_shade_light));
                    customTodoApprovalViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);
                } else if (str.equalsIgnoreCase("2")) {
                    customTodoApprovalViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_approved("Approved"));
                    customTodoApprovalViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.green));
                    customTodoApprovalViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_approved);
                } else if (str.equalsIgnoreCase("3")) {
                    customTodoApprovalViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_rejected("Rejected"));
                    customTodoApprovalViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.red));
                    customTodoApprovalViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_rejected);
                }
            } else {
                customTodoApprovalViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_assigned("Assigned"));
                customTodoApprovalViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.black_shade_light));
                customTodoApprovalViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);
            }
            // 40 is this row's type index, the one getViewTypeCode maps to view type 23.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, customTodoApprovalViewHolder.readView, customTodoApprovalViewHolder.lineView, customTodoApprovalViewHolder.rootLayout, customTodoApprovalViewHolder.titleText, customTodoApprovalViewHolder.byText, customTodoApprovalViewHolder.indicatorImage, 40, universal.getIsRead());
            // The indicator is set after the theme call, so this drawable is the last one set on
            // the view.
            if (!universal.getIsRead()) {
                customTodoApprovalViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                customTodoApprovalViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }
            // AppUtils.formatDeadline formats the raw deadline; with no deadline both the clock
            // icon and the text hide.
            if (!TextUtils.isEmpty(universal.getDeadline())) {
                customTodoApprovalViewHolder.deadlineText.setText(AppUtils.formatDeadline(universal.getDeadline()));
                customTodoApprovalViewHolder.deadlineText.setVisibility(View.VISIBLE);
                customTodoApprovalViewHolder.clockIcon.setVisibility(View.VISIBLE);
            } else {
                customTodoApprovalViewHolder.clockIcon.setVisibility(View.GONE);
                customTodoApprovalViewHolder.deadlineText.setVisibility(View.GONE);
            }
            // bindStats only changes counter visibility, so running it before the like icon is
            // chosen does not affect the icon.
            bindStats(customTodoApprovalViewHolder, i, universal);
            if (!universal.getIsLike()) {
                customTodoApprovalViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                customTodoApprovalViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            customTodoApprovalViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), CustomTodoApprovalDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "custom-todo", universal);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Same binding as the approval row except that the author line shows the author and the detail
     * screen differs; the state codes carry the same meanings.
     */
    public final void bindCustomTodo(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            CustomTodoViewHolder customTodoViewHolder = (CustomTodoViewHolder) holder;
            customTodoViewHolder.titleText.setText(universal.getTitle());
            customTodoViewHolder.byText.setText(universal.getBy());
            customTodoViewHolder.linkIcon.setVisibility(View.GONE);
            customTodoViewHolder.viewCountText.setText(universal.getViewCount());
            customTodoViewHolder.likeCountText.setText(universal.getLikeCount());
            // A null approval flag becomes the text "null" here and is treated as Assigned.
            String str = "" + universal.getIsApproved();
            if (!str.equalsIgnoreCase("0") && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("")) {
                if (str.equalsIgnoreCase("1")) {
                    customTodoViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_submitted("Submitted"));
                    customTodoViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.black_shade_light));
                    customTodoViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);
                } else if (str.equalsIgnoreCase("2")) {
                    customTodoViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_approved("Approved"));
                    customTodoViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.green));
                    customTodoViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_approved);
                } else if (str.equalsIgnoreCase("3")) {
                    customTodoViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_rejected("Rejected"));
                    customTodoViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.red));
                    customTodoViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_rejected);
                }
            } else {
                customTodoViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_assigned("Assigned"));
                customTodoViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.black_shade_light));
                customTodoViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);
            }
            // 39 is this row's type index, the one getViewTypeCode maps to view type 22.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, customTodoViewHolder.readView, customTodoViewHolder.lineView, customTodoViewHolder.rootLayout, customTodoViewHolder.titleText, customTodoViewHolder.byText, customTodoViewHolder.indicatorImage, 39, universal.getIsRead());
            if (!universal.getIsRead()) {
                customTodoViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                customTodoViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }
            if (!TextUtils.isEmpty(universal.getDeadline())) {
                customTodoViewHolder.deadlineText.setText(AppUtils.formatDeadline(universal.getDeadline()));
                customTodoViewHolder.deadlineText.setVisibility(View.VISIBLE);
                customTodoViewHolder.clockIcon.setVisibility(View.VISIBLE);
            } else {
                customTodoViewHolder.clockIcon.setVisibility(View.GONE);
                customTodoViewHolder.deadlineText.setVisibility(View.GONE);
            }
            bindStats(customTodoViewHolder, i, universal);
            if (!universal.getIsLike()) {
                customTodoViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                customTodoViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            customTodoViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), CustomTodoDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "custom-todo", universal);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a document row: title, author, counters, read and like icons, link icon, file name and
     * page count. It needs at least one FileInfo; with none, get(0) throws and the catch skips the
     * listener, comments, counters and styling.
     */
    public final void bindDoc(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            DocViewHolder docViewHolder = (DocViewHolder) holder;
            docViewHolder.titleText.setText(universal.getTitle());
            docViewHolder.byText.setText(universal.getBy());
            docViewHolder.viewCountText.setText(universal.getViewCount());
            docViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                docViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_doc_focus));
            } else {
                docViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_doc_normal));
            }
            if (!universal.getIsLike()) {
                docViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                docViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                docViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                docViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            docViewHolder.fileNameText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getName());
            // The page count goes straight into the detail text as returned, with no label added.
            docViewHolder.fileDetailText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getPageCount());
            docViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), DocDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(docViewHolder, i, universal);
            bindStats(docViewHolder, i, universal);
            // 3 is the document type index, the one getViewTypeCode maps to view type 16.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, docViewHolder.readView, docViewHolder.lineView, docViewHolder.rootLayout, docViewHolder.titleText, docViewHolder.byText, docViewHolder.indicatorImage, 3, universal.getIsRead());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds an event row: days left until the start, attendance or cancellation, and the viewer's
     * response. The response code picks text, color and icon: "0" declined, "1" accepted, while
     * "2" and any other value hide both response views, although their text and icon are still
     * set.
     */
    public final void bindEvent(RecyclerView.ViewHolder holder, int i, Universal universal) {
        ColorStateList attendanceColor;
        try {
            EventViewHolder eventViewHolder = (EventViewHolder) holder;
            eventViewHolder.titleText.setText(universal.getTitle());
            eventViewHolder.byText.setText(universal.getBy());
            eventViewHolder.viewCountText.setText(universal.getViewCount());
            eventViewHolder.likeCountText.setText(universal.getLikeCount());
            // AppUtils.getDaysLeft works from the start date and time, and its result is shown
            // as-is.
            eventViewHolder.daysLeftText.setText(AppUtils.getDaysLeft(universal.getStartDate(), universal.getStartTime()));
            if (!universal.getIsRead()) {
                eventViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_event_focused));
            } else {
                eventViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_event_normal));
            }
            if (!universal.getIsLike()) {
                eventViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                eventViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            // Example: 12 going shows "12 " followed by the going label in the info color; a
            // cancelled event shows the cancelled label in red instead.
            if (!universal.getIsCancelled()) {
                eventViewHolder.attendanceText.setText(universal.getTotalGoing() + " " + LanguagesKeySet.getInstance().getApp_event_accepted(this.activity.getResources().getString(R.string.going)));
                attendanceColor = ColorResolver.getColor(this.activity, R.color.item_text_info);
            } else {
                eventViewHolder.attendanceText.setText(LanguagesKeySet.getInstance().getApp_event_cancelled(this.activity.getResources().getString(R.string.cancelled)));
                attendanceColor = ColorResolver.getColor(this.activity, R.color.red);
            }
            // The color is set on every bind, so a reused holder does not keep the red of a
            // cancelled event.
            eventViewHolder.attendanceText.setTextColor(attendanceColor);
            // getIsGoing must not be null here; a null throws and the outer catch skips the
            // counters, styling and click listener.
            if (universal.getIsGoing().equalsIgnoreCase("0")) {
                eventViewHolder.isGoingText.setVisibility(View.VISIBLE);
                eventViewHolder.isGoingImage.setVisibility(View.VISIBLE);
                eventViewHolder.isGoingText.setTextColor(this.activity.getResources().getColor(R.color.colorBlack));
                eventViewHolder.isGoingText.setText(LanguagesKeySet.getInstance().getApp_event_declined(this.activity.getResources().getString(R.string.notgoing_)));
                eventViewHolder.isGoingImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_event_declined));
            } else if (universal.getIsGoing().equalsIgnoreCase("1")) {
                eventViewHolder.isGoingText.setVisibility(View.VISIBLE);
                eventViewHolder.isGoingImage.setVisibility(View.VISIBLE);
                eventViewHolder.isGoingText.setTextColor(this.activity.getResources().getColor(R.color.green));
                eventViewHolder.isGoingText.setText(LanguagesKeySet.getInstance().getApp_event_accepted(this.activity.getResources().getString(R.string._going)));
                eventViewHolder.isGoingImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_event_accepted));
            } else if (universal.getIsGoing().equalsIgnoreCase("2")) {
                eventViewHolder.isGoingText.setVisibility(View.GONE);
                eventViewHolder.isGoingImage.setVisibility(View.GONE);
                eventViewHolder.isGoingText.setTextColor(this.activity.getResources().getColor(R.color.orange));
                eventViewHolder.isGoingText.setText(LanguagesKeySet.getInstance().getApp_event_maybe(this.activity.getResources().getString(R.string.maybe)));
                eventViewHolder.isGoingImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_item_feedback_question));
            } else {
                eventViewHolder.isGoingText.setVisibility(View.GONE);
                eventViewHolder.isGoingImage.setVisibility(View.GONE);
                eventViewHolder.isGoingText.setTextColor(this.activity.getResources().getColor(R.color.drawer_item_title));
                eventViewHolder.isGoingText.setText(LanguagesKeySet.getInstance().getApp_event_maybe(this.activity.getResources().getString(R.string.maybe)));
                eventViewHolder.isGoingImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_item_feedback_question));
            }
            bindStats(eventViewHolder, i, universal);
            ThemeHelper.applyMobcastItemStyle(this.activity, 0, eventViewHolder.readView, eventViewHolder.lineView, eventViewHolder.rootLayout, eventViewHolder.titleText, eventViewHolder.byText, eventViewHolder.indicatorImage, universal.getIsRead());
            eventViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks read and redraws after the launch attempt, whether or not the screen
                    // opened.
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), EventDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "event", universal);
                    universal.setIsRead(true);
                    BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a feedback form row: question count with a singular or plural label, like state, and
     * an attempt-limit check before the form opens.
     */
    public final void bindFeedback(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
            feedbackViewHolder.titleText.setText(universal.getTitle());
            feedbackViewHolder.byText.setText(universal.getBy());
            feedbackViewHolder.linkIcon.setVisibility(View.GONE);
            feedbackViewHolder.viewCountText.setText(universal.getViewCount());
            feedbackViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                feedbackViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                feedbackViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }
            // Exactly one question selects the singular string; 0, or 2 and more, select the
            // plural one, so three questions show "3 " followed by the questions label.
            String app_questions = universal.getmArrayListQuestions().size() == 1 ? universal.getmArrayListQuestions().size() + " " + LanguagesKeySet.getInstance().getApp_question(this.activity.getResources().getString(R.string.item_recycler_mobcast_feedback_question)) : universal.getmArrayListQuestions().size() + " " + LanguagesKeySet.getInstance().getApp_question(this.activity.getResources().getString(R.string.item_recycler_mobcast_feedback_questions));
            feedbackViewHolder.questionText.setText(app_questions);
            if (!universal.getIsLike()) {
                feedbackViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                feedbackViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            feedbackViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same limit rule as the course row: the count reaching a non-zero limit shows
                    // the alert, while an empty or "0" limit never blocks.
                    if (parseAttempt(universal.getAttemptCount()) >= parseAttempt(universal.getAttemptLimit()) && parseAttempt(universal.getAttemptLimit()) != 0) {
                        BroadcastRecyclerAdapter.showAlert(BroadcastRecyclerAdapter.this, LanguagesKeySet.getInstance().getApp_feedback_attempt_limit_reached("Feedback attempt limit reached"));
                        return;
                    }
                    // Cleared before every launch from this row, just as the course rows do before
                    // their own screens.
                    AppFlags.assessmentSubmitted = false;
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), FeedbackActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "feedback", universal);
                }
            });
            bindStats(feedbackViewHolder, i, universal);
            // 10 is the feedback type index, the one getViewTypeCode maps to view type 24.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, feedbackViewHolder.readView, feedbackViewHolder.lineView, feedbackViewHolder.rootLayout, feedbackViewHolder.titleText, feedbackViewHolder.byText, feedbackViewHolder.indicatorImage, 10, universal.getIsRead());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Always returns false and does nothing else; row interaction is wired in the bind methods
     * instead.
     */
    @Override
    public boolean onItemEvent(int i, RecyclerView recyclerView) {
        return false;
    }

    /**
     * Binds an image row and its main picture, shown from the local thumbnail path when the file
     * exists and otherwise loaded from the thumbnail URL.
     */
    public final void bindImage(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.titleText.setText(universal.getTitle());
            imageViewHolder.byText.setText(universal.getBy());
            imageViewHolder.viewCountText.setText(universal.getViewCount());
            imageViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                imageViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_image_focus));
            } else {
                imageViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_image_normal));
            }
            if (!universal.getIsLike()) {
                imageViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                imageViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                imageViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                imageViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            imageViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), ImageDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(imageViewHolder, i, universal);
            bindStats(imageViewHolder, i, universal);
            // 0 is the image type index, the one getViewTypeCode maps to view type 12.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, imageViewHolder.readView, imageViewHolder.lineView, imageViewHolder.rootLayout, imageViewHolder.titleText, imageViewHolder.byText, imageViewHolder.indicatorImage, 0, universal.getIsRead());
            // The thumbnail lookup runs after comments, counters and styling, so an item with no
            // files still has those bound before get(0) throws.
            String thumbnailURLPath = ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath();
            if (AppUtils.isFileExists(thumbnailURLPath)) {
                imageViewHolder.mainImage.setImageURI(Uri.parse(thumbnailURLPath));
            } else {
                ImageLoadCallback imageCallback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                        try {
                            AppUtils.saveBitmapToPath(bitmap, ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath(), imageViewHolder.mainImage);
                            // Only the callbacks hide the wheel; when the local file exists this
                            // method leaves the wheel as it is.
                            imageViewHolder.loadingWheel.setVisibility(View.GONE);
                            imageViewHolder.mainImage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception exc, Drawable drawable) {
                        imageViewHolder.loadingWheel.setVisibility(View.GONE);
                        imageViewHolder.mainImage.setVisibility(View.VISIBLE);
                        // On failure the placeholder replaces the picture and the wheel hides.
                        imageViewHolder.mainImage.setImageResource(R.drawable.placeholder_icon);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };
                ImageLoader.getInstance().load(((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURL()).intoTarget(imageCallback);
                imageViewHolder.mainImage.setTag(imageCallback);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a streamed-video row; opening it launches the live-stream activity. When the local
     * thumbnail path is empty the thumbnail code is skipped, leaving whatever the holder last
     * showed.
     */
    public final void bindLiveStream(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final LiveStreamViewHolder liveStreamViewHolder = (LiveStreamViewHolder) holder;
            liveStreamViewHolder.titleText.setText(universal.getTitle());
            liveStreamViewHolder.byText.setText(universal.getBy());
            liveStreamViewHolder.viewCountText.setText(universal.getViewCount());
            liveStreamViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                liveStreamViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_live_stream_focused));
            } else {
                liveStreamViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_live_stream_normal));
            }
            if (!universal.getIsLike()) {
                liveStreamViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                liveStreamViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                liveStreamViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                liveStreamViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            liveStreamViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), YouTubeLiveStreamActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(liveStreamViewHolder, i, universal);
            bindStats(liveStreamViewHolder, i, universal);
            // 9 is the live-stream type index, the one getViewTypeCode maps to view type 19.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, liveStreamViewHolder.readView, liveStreamViewHolder.lineView, liveStreamViewHolder.rootLayout, liveStreamViewHolder.titleText, liveStreamViewHolder.byText, liveStreamViewHolder.indicatorImage, 9, universal.getIsRead());
            String thumbnailURLPath = ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath();
            if (!TextUtils.isEmpty(thumbnailURLPath)) {
                if (AppUtils.isFileExists(thumbnailURLPath)) {
                    liveStreamViewHolder.thumbnailImage.setImageURI(Uri.parse(thumbnailURLPath));
                } else {
                    ImageLoadCallback thumbnailCallback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                            try {
                                AppUtils.saveBitmapToPath(bitmap, ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath(), liveStreamViewHolder.thumbnailImage);
                                liveStreamViewHolder.thumbnailImage.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception exc, Drawable drawable) {
                            liveStreamViewHolder.thumbnailImage.setVisibility(View.VISIBLE);
                            // On failure a stream placeholder picture is shown instead of the
                            // thumbnail.
                            liveStreamViewHolder.thumbnailImage.setImageResource(R.drawable.livestream_thumbnail);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }
                    };
                    ImageLoader.getInstance().load(((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURL()).intoTarget(thumbnailCallback);
                    liveStreamViewHolder.thumbnailImage.setTag(thumbnailCallback);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Retries every second while the list is still computing its layout.
    public void checkLoadMore() {
        // notifyDataSetChanged is not allowed while the RecyclerView is computing a layout, so the
        // call waits and checks again every second for as long as the layout lasts. new Handler()
        // uses the calling thread's looper, so this has to run on a thread that has one, such as
        // the main thread.
        if (this.activity.broadcastRecycler.isComputingLayout()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BroadcastRecyclerAdapter.this.checkLoadMore();
                }
            }, 1000);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Binds a PDF row like the document row, plus a first-page thumbnail in the file-type icon.
     * Only a null path gives the PDF placeholder; an empty path takes the remote-load branch.
     */
    public final void bindPdf(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final PdfViewHolder pdfViewHolder = (PdfViewHolder) holder;
            pdfViewHolder.titleText.setText(universal.getTitle());
            pdfViewHolder.byText.setText(universal.getBy());
            pdfViewHolder.viewCountText.setText(universal.getViewCount());
            pdfViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                pdfViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_pdf_focused));
            } else {
                pdfViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_pdf_normal));
            }
            if (!universal.getIsLike()) {
                pdfViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                pdfViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                pdfViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                pdfViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            pdfViewHolder.fileNameText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getName());
            pdfViewHolder.fileDetailText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getPageCount());
            pdfViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), PdfDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(pdfViewHolder, i, universal);
            bindStats(pdfViewHolder, i, universal);
            // 4 is the PDF type index, the one getViewTypeCode maps to view type 15.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, pdfViewHolder.readView, pdfViewHolder.lineView, pdfViewHolder.rootLayout, pdfViewHolder.titleText, pdfViewHolder.byText, pdfViewHolder.indicatorImage, 4, universal.getIsRead());
            String thumbnailURLPath = ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath();
            if (AppUtils.isFileExists(thumbnailURLPath)) {
                pdfViewHolder.fileTypeIcon.setImageURI(Uri.parse(thumbnailURLPath));
                // A real thumbnail fills the icon with no padding; the placeholder branch restores
                // centered scaling and padding, which a reused holder needs.
                pdfViewHolder.fileTypeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                pdfViewHolder.fileTypeIcon.setPadding(0, 0, 0, 0);
            } else if (thumbnailURLPath == null) {
                pdfViewHolder.fileTypeIcon.setImageResource(R.drawable.ic_item_pdf);
                pdfViewHolder.fileTypeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pdfViewHolder.fileTypeIcon.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding), this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding), this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding), this.activity.getResources().getDimensionPixelSize(R.dimen.pdf_placeholder_padding));
            } else {
                ImageLoadCallback thumbnailCallback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                        try {
                            AppUtils.saveBitmapToPath(bitmap, ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath(), pdfViewHolder.fileTypeIcon);
                            pdfViewHolder.fileTypeIcon.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception exc, Drawable drawable) {
                        // On failure the icon is re-shown with the PDF placeholder drawable.
                        pdfViewHolder.fileTypeIcon.setVisibility(View.GONE);
                        pdfViewHolder.fileTypeIcon.setVisibility(View.VISIBLE);
                        pdfViewHolder.fileTypeIcon.setImageResource(R.drawable.ic_item_pdf);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };
                ImageLoader.getInstance().load(((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURL()).intoTarget(thumbnailCallback);
                pdfViewHolder.fileTypeIcon.setTag(thumbnailCallback);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a presentation row: title, author, counters, read and like icons, link icon, file name
     * and page count; it needs at least one FileInfo.
     */
    public final void bindPpt(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            PptViewHolder pptViewHolder = (PptViewHolder) holder;
            pptViewHolder.titleText.setText(universal.getTitle());
            pptViewHolder.byText.setText(universal.getBy());
            pptViewHolder.viewCountText.setText(universal.getViewCount());
            pptViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                pptViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_ppt_focused));
            } else {
                pptViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_ppt_normal));
            }
            if (!universal.getIsLike()) {
                pptViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                pptViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                pptViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                pptViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            pptViewHolder.fileNameText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getName());
            pptViewHolder.fileDetailText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getPageCount());
            pptViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), PptDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(pptViewHolder, i, universal);
            bindStats(pptViewHolder, i, universal);
            // 5 is the presentation type index, the one getViewTypeCode maps to view type 17.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, pptViewHolder.readView, pptViewHolder.lineView, pptViewHolder.rootLayout, pptViewHolder.titleText, pptViewHolder.byText, pptViewHolder.indicatorImage, 5, universal.getIsRead());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Includes the footer row, so the RecyclerView sees one more position than displayedItems
     * holds whenever that list is not empty.
     */
    @Override
    public int getItemCount() {
        return getFooterAwareCount();
    }

    /**
     * Binds a real-time live row. The approver flag chooses the action button: "true" shows the
     * join label on green, "false" the go-live label on red, and anything else only logs. The
     * button shows only once AppUtils.isStartTimeReached reports the start has come, and tapping
     * the button, not the row, opens the streaming screen.
     */
    public final void bindRtcLive(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final RtcLiveViewHolder rtcLiveViewHolder = (RtcLiveViewHolder) holder;
            rtcLiveViewHolder.titleText.setText(universal.getTitle());
            rtcLiveViewHolder.byText.setText(universal.getBy());
            // trim and toLowerCase only feed the emptiness check; the comparison below uses the
            // raw value, so "True" with a capital letter matches neither state. A null approver ID
            // throws here and the outer catch skips the rest.
            if (!TextUtils.isEmpty(universal.getApproverID().trim().toLowerCase())) {
                String approverID = universal.getApproverID();
                int state = -1;
                // The hash check only narrows the candidates; each state is set only after an
                // exact equals, so state 0 means exactly "true", 1 exactly "false", and any other
                // value leaves -1.
                int hashCode = approverID.hashCode();
                if (hashCode != 3569038) {
                    if (hashCode == 97196323 && approverID.equals("false")) {
                        state = 1;
                    }
                } else if (approverID.equals("true")) {
                    state = 0;
                }
                if (state == 0) {
                    rtcLiveViewHolder.actionText.setText(this.activity.getResources().getString(R.string.rtc_join));
                    rtcLiveViewHolder.actionText.setTextColor(this.activity.getResources().getColor(R.color.white));
                    rtcLiveViewHolder.actionText.setBackground(this.activity.getResources().getDrawable(R.drawable.shape_button_green_fill));
                } else if (state != 1) {
                    Logger.debug(TAG, "Stream catch failed" + universal.getApproverID());
                } else {
                    rtcLiveViewHolder.actionText.setText(this.activity.getResources().getString(R.string.rtc_go_live));
                    rtcLiveViewHolder.actionText.setTextColor(this.activity.getResources().getColor(R.color.white));
                    rtcLiveViewHolder.actionText.setBackground(this.activity.getResources().getDrawable(R.drawable.shape_button_red_fill));
                }
            }
            // Before the start time the button hides, so the listener attached below cannot be
            // reached by a tap.
            if (AppUtils.isStartTimeReached(universal.getStartDate(), universal.getStartTime())) {
                rtcLiveViewHolder.actionText.setVisibility(View.VISIBLE);
            } else {
                rtcLiveViewHolder.actionText.setVisibility(View.GONE);
            }
            // These two views show the formatted start date and start time.
            rtcLiveViewHolder.expiredDateText.setText(AppUtils.formatStartDate(universal.getStartDate()));
            rtcLiveViewHolder.expiredTimeText.setText(AppUtils.formatStartTime(universal.getStartTime()));
            rtcLiveViewHolder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), RTCLiveStreamingActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(rtcLiveViewHolder, i, universal);
            bindStats(rtcLiveViewHolder, i, universal);
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, rtcLiveViewHolder.readView, rtcLiveViewHolder.lineView, rtcLiveViewHolder.rootLayout, rtcLiveViewHolder.titleText, rtcLiveViewHolder.byText, rtcLiveViewHolder.indicatorImage, 9, universal.getIsRead());
        } catch (Exception e2) {
            Logger.error(TAG, e2);
        }
    }

    /**
     * Binds a recruitment row, the only row with a share counter; its icon switches to the focused
     * version when the share count is not exactly "0".
     */
    public final void bindRecruitment(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            RecruitmentViewHolder recruitmentViewHolder = (RecruitmentViewHolder) holder;
            recruitmentViewHolder.titleText.setText(universal.getTitle());
            recruitmentViewHolder.byText.setText(universal.getBy());
            recruitmentViewHolder.viewCountText.setText(universal.getViewCount());
            recruitmentViewHolder.likeCountText.setText(universal.getLikeCount());
            // The share count goes into likeShareText, which bindStats shows or hides together
            // with the other counters.
            recruitmentViewHolder.likeShareText.setText(universal.getShareCount());
            if (!universal.getIsRead()) {
                recruitmentViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_recruitment_focused));
            } else {
                recruitmentViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_recruitment_normal));
            }
            if (!universal.getIsLike()) {
                recruitmentViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                recruitmentViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (universal.getShareCount().equals("0")) {
                recruitmentViewHolder.likeShareText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_share_normal, 0, 0, 0);
            } else {
                recruitmentViewHolder.likeShareText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_share_focused, 0, 0, 0);
            }
            bindStats(recruitmentViewHolder, i, universal);
            // 17 is the recruitment type index, the one getViewTypeCode maps to view type 29.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, recruitmentViewHolder.readView, recruitmentViewHolder.lineView, recruitmentViewHolder.rootLayout, recruitmentViewHolder.titleText, recruitmentViewHolder.byText, recruitmentViewHolder.indicatorImage, 17, universal.getIsRead());
            recruitmentViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), RecruitmentDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "Recruitment", universal);
                    // Marks read and redraws after the launch attempt, whether or not the screen
                    // opened.
                    universal.setIsRead(true);
                    BroadcastRecyclerAdapter.this.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public int getItemViewType(int i) {
        // The last position is always the footer: with 5 items position 5 returns 1 and positions
        // 0 to 4 go through getViewTypeCode. With no items getItemCount is 0, so this is not asked
        // at all.
        if (i == getFooterAwareCount() - 1) {
            return 1;
        }
        return getViewTypeCode(i);
    }

    /**
     * Binds a text row: title, author, counters, summary, read and like icons, link icon and the
     * comment strip.
     */
    public final void bindText(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.titleText.setText(universal.getTitle());
            textViewHolder.byText.setText(universal.getBy());
            textViewHolder.viewCountText.setText(universal.getViewCount());
            textViewHolder.likeCountText.setText(universal.getLikeCount());
            textViewHolder.summaryText.setText(universal.getDescription());
            try {
                // Targeted-notification rows show no summary; a non-numeric module id is printed
                // and the description stays.
                if (AppUtils.getModuleName(Integer.parseInt(universal.getModuleID())).equalsIgnoreCase("TargetedNotification")) {
                    textViewHolder.summaryText.setText("");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!universal.getIsRead()) {
                textViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_text_focused));
            } else {
                textViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_text_normal));
            }
            if (!universal.getIsLike()) {
                textViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                textViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                textViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                textViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            textViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), TextDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(textViewHolder, i, universal);
            bindStats(textViewHolder, i, universal);
            // 8 is the text type index, the one getViewTypeCode maps to view type 10.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, textViewHolder.readView, textViewHolder.lineView, textViewHolder.rootLayout, textViewHolder.titleText, textViewHolder.byText, textViewHolder.indicatorImage, 8, universal.getIsRead());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void bindTodo(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            TodoViewHolder todoViewHolder = (TodoViewHolder) holder;
            todoViewHolder.titleText.setText(universal.getTitle());
            todoViewHolder.byText.setText(universal.getBy());
            todoViewHolder.linkIcon.setVisibility(View.GONE);
            todoViewHolder.viewCountText.setText(universal.getViewCount());
            todoViewHolder.likeCountText.setText(universal.getLikeCount());
            String str = "" + universal.getIsApproved();
            // Empty, "0" and null (seen as "null" through the concatenation) all clear the state;
            // codes 1 to 3 match the custom rows, and any other value leaves the views unchanged.
            if (str.equalsIgnoreCase("0") || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("")) {
                todoViewHolder.stateText.setText("");
                todoViewHolder.stateIcon.setImageDrawable(null);
            } else if (str.equalsIgnoreCase("1")) {
                todoViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_submitted("Submitted"));
                todoViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.black_shade_light));
                todoViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_submitted);
            } else if (str.equalsIgnoreCase("2")) {
                todoViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_approved("Approved"));
                todoViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.green));
                todoViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_approved);
            } else if (str.equalsIgnoreCase("3")) {
                todoViewHolder.stateText.setText(LanguagesKeySet.getInstance().getApp_rejected("Rejected"));
                todoViewHolder.stateText.setTextColor(ColorResolver.getColor(this.activity, R.color.red));
                todoViewHolder.stateIcon.setImageResource(R.drawable.ic_item_todo_rejected);
            }
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, todoViewHolder.readView, todoViewHolder.lineView, todoViewHolder.rootLayout, todoViewHolder.titleText, todoViewHolder.byText, todoViewHolder.indicatorImage, 37, universal.getIsRead());
            if (!universal.getIsRead()) {
                todoViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_focused));
            } else {
                todoViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_feedback_normal));
            }
            // A null task list shows "0 " followed by the tasks label; otherwise the list size is
            // used, so three tasks give "3 ".
            if (universal.getmArrayListTaskInfo() != null) {
                int size = universal.getmArrayListTaskInfo().size();
                todoViewHolder.questionText.setText(size + " " + LanguagesKeySet.getInstance().getApp_todo_approval_tasks("Tasks"));
            } else {
                todoViewHolder.questionText.setText("0 " + LanguagesKeySet.getInstance().getApp_todo_approval_tasks("Tasks"));
            }
            bindStats(todoViewHolder, i, universal);
            if (!universal.getIsLike()) {
                todoViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                todoViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            todoViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), TodoDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "todo", universal);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a video row with duration and thumbnail. Both are guarded by a size check, so an item
     * with no files still gets its listener, comments, counters and styling.
     */
    public final void bindVideo(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.titleText.setText(universal.getTitle());
            videoViewHolder.byText.setText(universal.getBy());
            videoViewHolder.viewCountText.setText(universal.getViewCount());
            videoViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                videoViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_video_focused));
            } else {
                videoViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_video_normal));
            }
            if (!universal.getIsLike()) {
                videoViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                videoViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                videoViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                videoViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            try {
                // The inner try keeps a bad duration from stopping the rest of the binding.
                if (universal.getmArrayListFileInfo().size() > 0 && !TextUtils.isEmpty(((FileInfo) universal.getmArrayListFileInfo().get(0)).getDuration())) {
                    videoViewHolder.durationText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getDuration());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), VideoDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(videoViewHolder, i, universal);
            bindStats(videoViewHolder, i, universal);
            // 1 is the video type index, the one getViewTypeCode maps to view type 13.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, videoViewHolder.readView, videoViewHolder.lineView, videoViewHolder.rootLayout, videoViewHolder.titleText, videoViewHolder.byText, videoViewHolder.indicatorImage, 1, universal.getIsRead());
            if (universal.getmArrayListFileInfo().size() > 0) {
                String thumbnailURLPath = ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath();
                if (AppUtils.isFileExists(thumbnailURLPath)) {
                    videoViewHolder.thumbnailImage.setImageURI(Uri.parse(thumbnailURLPath));
                } else {
                    // While a remote thumbnail loads, the placeholder is preset and the image
                    // hidden behind the wheel, so a reused holder does not show another video's
                    // picture.
                    videoViewHolder.thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                    videoViewHolder.loadingWheel.setVisibility(View.VISIBLE);
                    videoViewHolder.thumbnailImage.setVisibility(View.GONE);
                    ImageLoadCallback thumbnailCallback = new ImageLoadCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource imageLoadSource) {
                            try {
                                AppUtils.saveBitmapToPath(bitmap, ((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURLPath(), videoViewHolder.thumbnailImage);
                                videoViewHolder.loadingWheel.setVisibility(View.GONE);
                                videoViewHolder.thumbnailImage.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.error(BroadcastRecyclerAdapter.getTag(), e);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception exc, Drawable drawable) {
                            videoViewHolder.loadingWheel.setVisibility(View.GONE);
                            videoViewHolder.thumbnailImage.setVisibility(View.VISIBLE);
                            videoViewHolder.thumbnailImage.setImageResource(R.drawable.placeholder_icon);
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }
                    };
                    ImageLoader.getInstance().load(((FileInfo) universal.getmArrayListFileInfo().get(0)).getThumbnailURL()).intoTarget(thumbnailCallback);
                    videoViewHolder.thumbnailImage.setTag(thumbnailCallback);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Binds a spreadsheet row: title, author, counters, read and like icons, link icon, file name
     * and page count; it needs at least one FileInfo.
     */
    public final void bindXls(RecyclerView.ViewHolder holder, int i, Universal universal) {
        try {
            XlsViewHolder xlsViewHolder = (XlsViewHolder) holder;
            xlsViewHolder.titleText.setText(universal.getTitle());
            xlsViewHolder.byText.setText(universal.getBy());
            xlsViewHolder.viewCountText.setText(universal.getViewCount());
            xlsViewHolder.likeCountText.setText(universal.getLikeCount());
            if (!universal.getIsRead()) {
                xlsViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_xls_focused));
            } else {
                xlsViewHolder.indicatorImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_mobcast_xls_normal));
            }
            if (!universal.getIsLike()) {
                xlsViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
            } else {
                xlsViewHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
            }
            if (TextUtils.isEmpty(universal.getLink())) {
                xlsViewHolder.linkIcon.setVisibility(View.GONE);
            } else {
                xlsViewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
            xlsViewHolder.fileNameText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getName());
            xlsViewHolder.fileDetailText.setText(((FileInfo) universal.getmArrayListFileInfo().get(0)).getPageCount());
            xlsViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BroadcastRecyclerAdapter.getActivity(BroadcastRecyclerAdapter.this), XlsDetailActivity.class);
                    BroadcastRecyclerAdapter.launchItemActivity(BroadcastRecyclerAdapter.this, i, intent, "mobcast", universal);
                }
            });
            bindComments(xlsViewHolder, i, universal);
            bindStats(xlsViewHolder, i, universal);
            // 6 is the spreadsheet type index, the one getViewTypeCode maps to view type 18.
            ThemeHelper.applyMobcastRowBackground(this.activity, 0, xlsViewHolder.readView, xlsViewHolder.lineView, xlsViewHolder.rootLayout, xlsViewHolder.titleText, xlsViewHolder.byText, xlsViewHolder.indicatorImage, 6, universal.getIsRead());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only stores the flag; the footer picks it up the next time it is bound, so the caller has to
     * trigger a redraw for the change to appear.
     */
    public void setAllCaughtUp(boolean z) {
        this.allCaughtUp = z;
    }

    /**
     * Starts the detail screen for an item and records that it was opened. An unread item has its
     * view count raised by one and its read flag set in memory, with the same values put into
     * ContentValues; the database is updated asynchronously only for local modules. The unread
     * count is saved on the activity before the item is marked read, and the clicked position is
     * saved after the launch.
     */
    public void openDetailPage(int i, Intent intent, Universal universal) {
        try {
            // Counted before this item is marked read, so it includes the item itself when it was
            // still unread.
            this.activity.previous_unreadcount = countUnread();
            // The module id must parse as an int; otherwise the catch logs and nothing is
            // launched.
            boolean updateLocalDb = AppUtils.isLocalModule(AppUtils.getModuleName(Integer.parseInt(universal.getModuleID())));
            String category = AppUtils.getCategory(universal.getModuleID());
            ContentValues contentValues = new ContentValues();
            if (!universal.getIsRead()) {
                String viewCount = universal.getViewCount();
                // Example: view count "12" becomes "13" on the item and in the update values; a
                // non-numeric count throws before anything is launched.
                universal.setViewCount(String.valueOf(Integer.parseInt(viewCount) + 1));
                universal.setIsRead(true);
                contentValues.put("_viewcount", String.valueOf(Integer.parseInt(viewCount) + 1));
                contentValues.put("_isviewed", String.valueOf(true));
            }
            intent.putExtra("category", category);
            intent.putExtra("universal_object", universal);
            intent.putExtra("moduleId", universal.getModuleID());
            intent.putExtra("id", universal.getBroadcastID());
            // The position extra is 0 when the item has questions and -1 otherwise; course items,
            // index 33, replace it using their course list instead.
            intent.putExtra("position", universal.getmArrayListQuestions().size() > 0 ? 0 : -1);
            int typeCode = AppUtils.getTypeIndex(universal.getType());
            if (typeCode == 33) {
                intent.putExtra("position", universal.getmArrayListCourses().size() <= 0 ? -1 : 0);
            }
            // Index 45, which getViewTypeCode sends to the real-time live row, also writes _isread
            // into the update values.
            if (typeCode == 45) {
                contentValues.put("_isread", String.valueOf(true));
            }
            // Every detail screen opened from this list receives comingfrom set to 1.
            intent.putExtra("comingfrom", 1);
            this.activity.startActivity(intent);
            ActivityUtils.applyEnterTransition(this.activity);
            // Stores the position captured when the row was bound, which may not match the list if
            // it was refiltered since.
            ApplicationLoader.getInstance().getPreferences().setClickedPosition(i);
            // Items that were already read still trigger an update here, carrying only the module
            // and broadcast ids.
            if (updateLocalDb) {
                contentValues.put("_moduleid", universal.getModuleID());
                contentValues.put("_broadcastid", universal.getBroadcastID());
                // The update is sent to BroadcastContract.CONTENT_URI with the collected values,
                // passing the empty selection string and null arguments as given.
                AsyncDbManager.getInstance().updateAsync(this.activity, this.activity.getContentResolver(), BroadcastContract.CONTENT_URI, contentValues, false, "", null);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Records a newly posted comment on the matching item in allItems: it becomes the single
     * recent comment, the total is set to i, and it is appended to the item's full comment list.
     * Module and broadcast ids are matched case-insensitively. Returns the index of the last match
     * in allItems, not an adapter position, or -1 when nothing matches.
     */
    public int addComment(String str, String str2, JsonObject commentJson, int i) {
        int i2 = -1;
        for (int i3 = 0; i3 < this.allItems.size(); i3++) {
            Universal universal = (Universal) this.allItems.get(i3);
            String broadcastID = universal.getBroadcastID();
            String moduleID = universal.getModuleID();
            if (broadcastID.equalsIgnoreCase(str2) && moduleID.equalsIgnoreCase(str)) {
                // A one-element JSON array is stored, so the next bindComments previews exactly
                // this comment.
                JsonArray commentArray = new JsonArray();
                commentArray.add(commentJson);
                ((Universal) this.allItems.get(i3)).setRecentComment(commentArray.toString());
                ((Universal) this.allItems.get(i3)).setTotalBroadcastComments(String.valueOf(i));
                // The full list is extended and written back as JSON through Gson, so the item's
                // stored comment text is rebuilt from the list that now includes the new comment.
                ArrayList<MobcastComment> broadcastComments = universal.getBroadcastComments();
                MobcastComment mobcastComment = new MobcastComment();
                mobcastComment.dataSetter(commentJson);
                broadcastComments.add(mobcastComment);
                universal.setBroadcastComments(new Gson().toJson(broadcastComments));
                // There is no break, so every matching item is updated and the last matching index
                // is the one returned.
                i2 = i3;
            }
        }
        return i2;
    }

    /**
     * Replaces both filter settings together and reapplies them at once; z is the unread-only flag
     * and str the tag id or comma-separated list.
     */
    public void setFilter(boolean z, String str) {
        this.filterUnreadOnly = z;
        this.filterTagId = str;
        Logger.debug(TAG, "isToFilterUnread : " + this.filterUnreadOnly);
        Logger.debug(TAG, "strFilterTagId : " + this.filterTagId);
        applyFilter();
    }

    /**
     * Shows a dialog with the given message, a fixed title and a localized ok button; a failure is
     * only logged.
     */
    public final void showAlertDialog(String str) {
        try {
            ActivityUtils.showDialog(this.activity, "Example Broadcasts", str, LanguagesKeySet.getInstance().getApp_ok("ok"), null);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Dispatches on the holder's class rather than the view type. Each item holder class is
        // distinct, so the order of checks does not change which binder runs; item binders get
        // displayedItems.get(i), while the footer and placeholder rows never index the list.
        if (holder instanceof TodoViewHolder) {
            bindTodo(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof CustomTodoViewHolder) {
            bindCustomTodo(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof CustomTodoApprovalViewHolder) {
            bindCustomTodoApproval(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof AwardViewHolder) {
            bindAward(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof TextViewHolder) {
            bindText(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof ImageViewHolder) {
            bindImage(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof AudioViewHolder) {
            bindAudio(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof VideoViewHolder) {
            bindVideo(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof PdfViewHolder) {
            bindPdf(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof DocViewHolder) {
            bindDoc(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof PptViewHolder) {
            bindPpt(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof XlsViewHolder) {
            bindXls(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof LiveStreamViewHolder) {
            bindLiveStream(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof FeedbackViewHolder) {
            bindFeedback(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof TrainingCourseViewHolder) {
            bindTraining(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof TrainingCourseNoLikeViewHolder) {
            bindCourseNoLike(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof EventViewHolder) {
            bindEvent(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof RecruitmentViewHolder) {
            bindRecruitment(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof ConferenceViewHolder) {
            bindConference(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof CustomLeaderboardViewHolder) {
            bindCustomLeaderboard(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof TagImageViewHolder) {
            bindTagImage(holder, i, (Universal) this.displayedItems.get(i));
        } else if (holder instanceof FooterViewHolder) {
            // Caught up: the wheel hides, the text depends on whether allItems holds anything, and
            // the footer text's click listener is removed.
            boolean z = this.allCaughtUp;
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (z) {
                footerViewHolder.loadMoreWheel.setVisibility(View.GONE);
                footerViewHolder.loadMoreText.setText(this.allItems.size() > 0 ? LanguagesKeySet.getInstance().getApp_great_message(this.activity.getString(R.string.great_you_all_caught_up)) : "It looks a little empty here! Check in a bit later :)");
                footerViewHolder.loadMoreText.setOnClickListener(null);
                return;
            }
            footerViewHolder.loadMoreWheel.setVisibility(View.VISIBLE);
            footerViewHolder.loadMoreText.setText(Html.fromHtml("<u>" + LanguagesKeySet.getInstance().getApp_fetching_older_posts("Fetching older posts") + "...</u>"));
            // Each bind of the footer while not caught up asks the activity for the next page,
            // passing allItems, so a footer scrolled back into view asks again.
            this.activity.loadNextPage(this.allItems, true, false);
        } else if (holder instanceof RtcLiveViewHolder) {
            bindRtcLive(holder, i, (Universal) this.displayedItems.get(i));
        }
    }

    // Newest items first.
    public void sortAndRefresh() {
        // The comparator multiplies compareTo by -1 to flip getUnixTimestamp's natural order;
        // items whose stamps compare equal keep their relative order because Collections.sort is
        // stable.
        Collections.sort(this.displayedItems, new Comparator<Universal>() {
            @Override
            public int compare(Universal universal, Universal universal2) {
                return universal.getUnixTimestamp().compareTo(universal2.getUnixTimestamp()) * -1;
            }
        });
        ArrayList arrayList = this.displayedItems;
        // The activity's empty state is driven by the filtered count, so a filter that hides every
        // item shows it even when allItems is not empty.
        if (arrayList != null) {
            this.activity.showEmptyState(arrayList.size());
        }
        // The redraw goes through checkLoadMore so it waits whenever the RecyclerView is in the
        // middle of a layout.
        checkLoadMore();
    }

    public int countUnread() {
        // Counts unread items across allItems, ignoring the current tag and unread filters.
        int i = 0;
        for (int i2 = 0; i2 < this.allItems.size(); i2++) {
            if (!((Universal) this.allItems.get(i2)).getIsRead()) {
                i++;
            }
        }
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates the row layout for a view-type code from getItemViewType: 1 is the footer, 2 a
        // bare empty view for unrecognized types, and 10 to 32 the item rows. Every code that
        // getViewTypeCode or the footer check can produce has a branch here, so the null at the
        // end is reached only for codes from elsewhere.
        if (i == 1) {
            return new FooterViewHolder(this.inflater.inflate(R.layout.layout_broadcast_footerview, viewGroup, false));
        }
        if (i == 20) {
            return new AwardViewHolder(this.inflater.inflate(R.layout.item_recycler_award, viewGroup, false));
        }
        if (i == 21) {
            return new TodoViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_todo, viewGroup, false));
        }
        if (i == 22) {
            return new CustomTodoViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_custom_todo, viewGroup, false));
        }
        if (i == 23) {
            return new CustomTodoApprovalViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_custom_todo_approval, viewGroup, false));
        }
        if (i == 10) {
            return new TextViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_text, viewGroup, false));
        }
        if (i == 12) {
            return new ImageViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_image, viewGroup, false));
        }
        if (i == 14) {
            return new AudioViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_audio, viewGroup, false));
        }
        if (i == 13) {
            return new VideoViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_video, viewGroup, false));
        }
        if (i == 15) {
            return new PdfViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_pdf, viewGroup, false));
        }
        if (i == 16) {
            return new DocViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_doc, viewGroup, false));
        }
        if (i == 17) {
            return new PptViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_ppt, viewGroup, false));
        }
        if (i == 18) {
            return new XlsViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_xls, viewGroup, false));
        }
        if (i == 19) {
            return new LiveStreamViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_livestream, viewGroup, false));
        }
        if (i == 24) {
            return new FeedbackViewHolder(this.inflater.inflate(R.layout.item_recycler_feedback, viewGroup, false));
        }
        if (i == 25) {
            return new TrainingCourseViewHolder(this.inflater.inflate(R.layout.item_recycler_training_courses, viewGroup, false));
        }
        if (i == 26) {
            return new TrainingCourseNoLikeViewHolder(this.inflater.inflate(R.layout.item_recycler_training_courses_nolike, viewGroup, false));
        }
        if (i == 27) {
            return new EventViewHolder(this.inflater.inflate(R.layout.item_recycler_event, viewGroup, false));
        }
        if (i == 28) {
            return new ConferenceViewHolder(this.inflater.inflate(R.layout.item_recycler_conference, viewGroup, false));
        }
        if (i == 29) {
            return new RecruitmentViewHolder(this.inflater.inflate(R.layout.item_recycler_recruitment, viewGroup, false));
        }
        if (i == 30) {
            return new CustomLeaderboardViewHolder(this.inflater.inflate(R.layout.item_recycler_customleaderboard, viewGroup, false));
        }
        if (i == 31) {
            return new TagImageViewHolder(this.inflater.inflate(R.layout.item_recycler_tag_list_image, viewGroup, false));
        }
        if (i == 32) {
            return new RtcLiveViewHolder(this.inflater.inflate(R.layout.item_recycler_mobcast_rtc_livestream, viewGroup, false));
        }
        if (i == 2) {
            // Anonymous holder around an empty View, giving unknown item types a row with no
            // content; onBindViewHolder matches none of its checks for it.
            return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
            };
        }
        return null;
    }

    /**
     * Merges a page of items into allItems, or replaces them when z is true, then reapplies the
     * filters. Null input counts as empty; items already present by equals and items with an empty
     * type are skipped. With z true and an empty list, allItems ends empty and the list redraws
     * with nothing.
     */
    public void setItems(ArrayList arrayList, boolean z) {
        if (z) {
            this.allItems.clear();
        }
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                // Because equality is checked against allItems, a page that overlaps the previous
                // one adds only the new items, and an item without a type never enters the list.
                if (!this.allItems.contains(arrayList.get(i)) && !TextUtils.isEmpty(((Universal) arrayList.get(i)).getType())) {
                    this.allItems.add((Universal) arrayList.get(i));
                }
            }
        }
        // Runs even when nothing was added, so the filters and sort are reapplied and a redraw is
        // queued on every call.
        applyFilter();
    }

    /**
     * Needs the activity before any other call: the inflater is built from it here, and every
     * binder reads resources and strings through it.
     */
    public BroadcastRecyclerAdapter(BroadcastRecyclerActivity broadcastRecyclerActivity) {
        this.activity = broadcastRecyclerActivity;
        this.inflater = LayoutInflater.from(broadcastRecyclerActivity);
    }
}

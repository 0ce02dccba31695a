/*
 * Supplies the flash-card pages for FlashCardActivity's pager, choosing one of five layouts per
 * item from the view type each FlashCardItem reports. onCreateViewHolder maps the type to a holder
 * class, and onBindViewHolder dispatches on that class to a bind method. The bind method fills the
 * heading and the HTML description, and for image and video cards a banner plus a preview image. A
 * banner comes from a local file when one exists, otherwise from ImageLoader, and a tag on the
 * banner view tells each load callback whether it still owns that view. Banner taps reach the
 * activity's listener as 0 for image or 1 for video, and binding a text card records its file as
 * opened.
 */
package com.application.ui.activity.flashcard;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.MixPanel;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AppFlags;
import unnamed.FlashCardItem;
import unnamed.Logger;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.AppUtils;
import unnamed.AsyncDbManager;
import unnamed.FileContract;

public class FlashCardAdapter extends RecyclerView.Adapter {

    public static final String TAG = "a";
    public FlashCardActivity activity;
    /**
     * The same list object the activity keeps in flashCardItems, so a position means the same card
     * in both classes.
     */
    public ArrayList items;
    public LayoutInflater inflater = null;
    /**
     * Set by FlashCardActivity.setListeners after construction. Every click handler checks it for
     * null, so taps are ignored until it is set.
     */
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int viewType, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * The inflater is created once from the activity and reused for every holder.
     */
    public FlashCardAdapter(FlashCardActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 11) {
            View view = inflater.inflate(R.layout.layout_item_flashcard_image_banner, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == 14) {
            View view = inflater.inflate(R.layout.layout_item_flashcard_image_banner_text, parent, false);
            return new ImageTextViewHolder(view);
        } else if (viewType == 12) {
            View view = inflater.inflate(R.layout.layout_item_flashcard_video_banner, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == 13) {
            View view = inflater.inflate(R.layout.layout_item_flashcard_video_banner_text, parent, false);
            return new VideoTextViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_item_flashcard_text, parent, false);
            return new TextViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlashCardAdapter.ImageViewHolder) {
            bindImageItem(holder, position);

        } else if (holder instanceof FlashCardAdapter.VideoViewHolder) {
            bindVideoItem(holder, position);

        } else if (holder instanceof FlashCardAdapter.ImageTextViewHolder) {
            bindImageTextItem(holder, position);

        } else if (holder instanceof FlashCardAdapter.VideoTextViewHolder) {
            bindVideoTextItem(holder, position);

        } else {
            bindTextItem(holder, position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        FlashCardItem flashCardItem = (FlashCardItem) items.get(position);
        return flashCardItem.getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Fills an image card. A file at the Course's file path is shown directly; otherwise the image
     * is fetched from the Course's file link. A banner tap reports type 0 with this position.
     */
    public final void bindImageItem(RecyclerView.ViewHolder holder, int position) {
        FlashCardAdapter.ImageViewHolder imageViewHolder = (FlashCardAdapter.ImageViewHolder) holder;
        FlashCardItem item = (FlashCardItem) items.get(position);
        imageViewHolder.headingText.setText(item.getHeading());

        String filePath = item.getCourse().getmFilePath();
        if (AppUtils.isFileExists(filePath)) {
            // Clearing the tag makes any callback still pending from an earlier bind of this
            // recycled holder discard its result, so a late download cannot replace the local
            // image.
            imageViewHolder.imageBanner.setTag(null);
            imageViewHolder.imageBanner.setImageURI(Uri.parse(filePath));
            imageViewHolder.imageBannerPreview.setImageURI(Uri.parse(filePath));
        } else {
            // A new callback is made for each bind and stored as the banner's tag. Each method
            // first checks that the tag is still this instance, so after the holder is rebound to
            // another card, the old result is dropped.
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource, ImageLoader.ImageLoadSource from) {
                    try {
                        if (imageViewHolder.imageBanner.getTag() != this) return;
                        // The bitmap goes to AppUtils.saveBitmap with the local file path and the
                        // banner, and the preview gets the same bitmap. Exceptions are logged so
                        // they do not escape the loader callback.
                        AppUtils.saveBitmap(resource, item.getCourse().getmFilePath(), imageViewHolder.imageBanner);
                        imageViewHolder.imageBannerPreview.setImageBitmap(resource);
                    } catch (Exception ex) {
                        Logger.logException(TAG, ex);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (imageViewHolder.imageBanner.getTag() != this) return;
                    // On failure, both the banner and the preview show the placeholder icon.
                    imageViewHolder.imageBanner.setImageResource(R.drawable.placeholder_icon);
                    imageViewHolder.imageBannerPreview.setImageResource(R.drawable.placeholder_icon);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The tag is set before load is called, so even a callback delivered during that call
            // passes the ownership check.
            imageViewHolder.imageBanner.setTag(imageLoadCallback);
            ImageLoader.get().load(item.getCourse().getmFileLink()).into(imageLoadCallback);
        }

        // The listener captures this bind's position and is replaced on every bind, so a recycled
        // holder always reports the card it currently shows.
        imageViewHolder.imageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(0, position);
                }
            }
        });
    }

    /**
     * Same banner handling and type-0 click as bindImageItem. In addition, the item's HTML
     * description is loaded into the WebView, and the file link is logged with the position on
     * each bind.
     */
    public final void bindImageTextItem(RecyclerView.ViewHolder holder, int position) {
        FlashCardAdapter.ImageTextViewHolder imageViewHolder = (FlashCardAdapter.ImageTextViewHolder) holder;
        FlashCardItem item = (FlashCardItem) items.get(position);
        Logger.logInfo(TAG, position + " : " + item.getCourse().getmFileLink());
        imageViewHolder.headingText.setText(item.getHeading());

        // A null base URL and a null history URL load the HTML as a standalone page in UTF-8.
        imageViewHolder.webView.loadDataWithBaseURL(null, item.getHtml(), "text/html", "UTF-8", null);

        String filePath = item.getCourse().getmFilePath();
        if (AppUtils.isFileExists(filePath)) {
            imageViewHolder.imageBanner.setTag(null);
            imageViewHolder.imageBanner.setImageURI(Uri.parse(filePath));
            imageViewHolder.imageBannerPreview.setImageURI(Uri.parse(filePath));
        } else {
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource, ImageLoader.ImageLoadSource from) {
                    try {
                        if (imageViewHolder.imageBanner.getTag() != this) return;
                        AppUtils.saveBitmap(resource, item.getCourse().getmFilePath(), imageViewHolder.imageBanner);
                        imageViewHolder.imageBannerPreview.setImageBitmap(resource);
                    } catch (Exception ex) {
                        Logger.logException(TAG, ex);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (imageViewHolder.imageBanner.getTag() != this) return;
                    imageViewHolder.imageBanner.setImageResource(R.drawable.placeholder_icon);
                    imageViewHolder.imageBannerPreview.setImageResource(R.drawable.placeholder_icon);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            imageViewHolder.imageBanner.setTag(imageLoadCallback);
            ImageLoader.get().load(item.getCourse().getmFileLink()).into(imageLoadCallback);
        }

        imageViewHolder.imageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(0, position);
                }
            }
        });
    }


    /**
     * A video card shows only a thumbnail, taken from the path and URL in getFlashCardFileInfo. A
     * downloaded bitmap is passed to saveBitmap with the same thumbnail path that the next bind
     * checks for a local file.
     */
    public final void bindVideoItem(RecyclerView.ViewHolder holder, int position) {
        FlashCardAdapter.VideoViewHolder videoViewHolder = (FlashCardAdapter.VideoViewHolder) holder;
        FlashCardItem item = (FlashCardItem) items.get(position);
        videoViewHolder.headingText.setText(item.getHeading());

        // The thumbnail is loaded and the click listener set only when a thumbnail URL is present.
        // Without one, the banner is cleared and tapping it does nothing.
        String filePath = item.getCourse().getFlashCardFileInfo().getThumbnailURLPath();
        if (!TextUtils.isEmpty(item.getCourse().getFlashCardFileInfo().getThumbnailURL())) {

            // A local thumbnail file is used only inside the non-empty-URL branch; a file at the
            // path alone does not get it shown.
            if (AppUtils.isFileExists(filePath)) {
                videoViewHolder.imageBanner.setTag(null);
                videoViewHolder.imageBanner.setImageURI(Uri.parse(filePath));
                videoViewHolder.imageBannerPreview.setImageURI(Uri.parse(filePath));
            } else {
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap resource, ImageLoader.ImageLoadSource from) {
                        try {
                            if (videoViewHolder.imageBanner.getTag() != this) return;
                            AppUtils.saveBitmap(resource, item.getCourse().getFlashCardFileInfo().getThumbnailURLPath(), videoViewHolder.imageBanner);
                            videoViewHolder.imageBannerPreview.setImageBitmap(resource);
                        } catch (Exception ex) {
                            Logger.logException(TAG, ex);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        if (videoViewHolder.imageBanner.getTag() != this) return;
                        videoViewHolder.imageBanner.setImageResource(R.drawable.placeholder_icon);
                        videoViewHolder.imageBannerPreview.setImageResource(R.drawable.placeholder_icon);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                videoViewHolder.imageBanner.setTag(imageLoadCallback);
                ImageLoader.get().load(item.getCourse().getFlashCardFileInfo().getThumbnailURL()).into(imageLoadCallback);
            }


            videoViewHolder.imageBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Type 1 makes the activity open VideoFullScreenActivity for this
                        // position.
                        itemClickListener.onItemClick(1, position);
                    }
                }
            });
        } else {
            // All four resets matter for a recycled holder: without them, a previous card's
            // thumbnail, its pending callback or its click target would carry over to this card.
            videoViewHolder.imageBanner.setTag(null);
            videoViewHolder.imageBanner.setImageDrawable(null);
            videoViewHolder.imageBannerPreview.setImageDrawable(null);
            videoViewHolder.imageBanner.setOnClickListener(null);
        }
    }


    /**
     * A video card with a description. It loads the item's HTML into the WebView, then handles the
     * thumbnail, the tag check and the type-1 click exactly as bindVideoItem, including the reset
     * when the thumbnail URL is empty.
     */
    public final void bindVideoTextItem(RecyclerView.ViewHolder holder, int position) {
        FlashCardAdapter.VideoTextViewHolder videoViewHolder = (FlashCardAdapter.VideoTextViewHolder) holder;
        FlashCardItem item = (FlashCardItem) items.get(position);
        videoViewHolder.headingText.setText(item.getHeading());

        videoViewHolder.webView.loadDataWithBaseURL(null, item.getHtml(), "text/html", "UTF-8", null);

        String filePath = item.getCourse().getFlashCardFileInfo().getThumbnailURLPath();
        if (!TextUtils.isEmpty(item.getCourse().getFlashCardFileInfo().getThumbnailURL())) {

            if (AppUtils.isFileExists(filePath)) {
                videoViewHolder.imageBanner.setTag(null);
                videoViewHolder.imageBanner.setImageURI(Uri.parse(filePath));
                videoViewHolder.imageBannerPreview.setImageURI(Uri.parse(filePath));
            } else {
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap resource, ImageLoader.ImageLoadSource from) {
                        try {
                            if (videoViewHolder.imageBanner.getTag() != this) return;
                            AppUtils.saveBitmap(resource, item.getCourse().getFlashCardFileInfo().getThumbnailURLPath(), videoViewHolder.imageBanner);
                            videoViewHolder.imageBannerPreview.setImageBitmap(resource);
                        } catch (Exception ex) {
                            Logger.logException(TAG, ex);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        if (videoViewHolder.imageBanner.getTag() != this) return;
                        videoViewHolder.imageBanner.setImageResource(R.drawable.placeholder_icon);
                        videoViewHolder.imageBannerPreview.setImageResource(R.drawable.placeholder_icon);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                videoViewHolder.imageBanner.setTag(imageLoadCallback);
                ImageLoader.get().load(item.getCourse().getFlashCardFileInfo().getThumbnailURL()).into(imageLoadCallback);
            }

            videoViewHolder.imageBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(1, position);
                    }
                }
            });
        } else {
            videoViewHolder.imageBanner.setTag(null);
            videoViewHolder.imageBanner.setImageDrawable(null);
            videoViewHolder.imageBannerPreview.setImageDrawable(null);
            videoViewHolder.imageBanner.setOnClickListener(null);
        }
    }

    /**
     * Text cards are the only type whose bind calls markFileOpened. The call runs on every bind,
     * so returning to a card after its holder was recycled records the opening again.
     */
    public final void bindTextItem(RecyclerView.ViewHolder holder, int position) {
        FlashCardAdapter.TextViewHolder textViewHolder = (FlashCardAdapter.TextViewHolder) holder;
        FlashCardItem item = (FlashCardItem) items.get(position);
        textViewHolder.headingText.setText(item.getHeading());
        textViewHolder.webView.loadDataWithBaseURL(null, item.getHtml(), "text/html", "UTF-8", null);

        markFileOpened(position);
    }


    /**
     * Banner holders find their views by ids shared across the banner layouts. The heading gets
     * white text here and in VideoViewHolder and black text in the text variants, and every holder
     * sets it to GONE, so headings set during binding stay hidden.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView headingText;
        public WebView webView;
        public AppCompatImageView imageBanner;
        public AppCompatImageView imageBannerPreview;

        public ImageViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.tv_page_heading);
            headingText.setTextColor(activity.getColor(R.color.white));
            AppUtils.applyFont(headingText);
            headingText.setVisibility(View.GONE);
            webView = itemView.findViewById(R.id.wv_desc);
            imageBanner = itemView.findViewById(R.id.iv_banner);
            imageBannerPreview = itemView.findViewById(R.id.iv_banner_preview);

        }
    }

    public class ImageTextViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView headingText;
        public WebView webView;
        public AppCompatImageView imageBanner;
        public AppCompatImageView imageBannerPreview;

        public ImageTextViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.tv_page_heading);
            headingText.setTextColor(activity.getColor(R.color.colorBlack));
            AppUtils.applyFont(headingText);
            headingText.setVisibility(View.GONE);
            webView = itemView.findViewById(R.id.wv_desc);
            imageBanner = itemView.findViewById(R.id.iv_banner);
            imageBannerPreview = itemView.findViewById(R.id.iv_banner_preview);

        }
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView headingText;
        public WebView webView;
        public AppCompatImageView imageBanner;
        public AppCompatImageView imageBannerPreview;

        public VideoViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.tv_page_heading);
            headingText.setTextColor(activity.getColor(R.color.white));
            AppUtils.applyFont(headingText);
            headingText.setVisibility(View.GONE);
            webView = itemView.findViewById(R.id.wv_desc);
            imageBanner = itemView.findViewById(R.id.iv_banner);
            imageBannerPreview = itemView.findViewById(R.id.iv_banner_preview);
        }
    }

    public class VideoTextViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView headingText;
        public WebView webView;
        public AppCompatImageView imageBanner;
        public AppCompatImageView imageBannerPreview;

        public VideoTextViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.tv_page_heading);
            headingText.setTextColor(activity.getColor(R.color.colorBlack));
            AppUtils.applyFont(headingText);
            headingText.setVisibility(View.GONE);
            webView = itemView.findViewById(R.id.wv_desc);
            imageBanner = itemView.findViewById(R.id.iv_banner);
            imageBannerPreview = itemView.findViewById(R.id.iv_banner_preview);

        }
    }

    /**
     * Holds only a heading and a WebView, the two views bindTextItem fills; the text layout has no
     * banner.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView headingText;
        public WebView webView;

        public TextViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.tv_page_heading);
            headingText.setTextColor(activity.getColor(R.color.colorBlack));
            AppUtils.applyFont(headingText);
            headingText.setVisibility(View.GONE);
            webView = itemView.findViewById(R.id.wv_desc);
        }
    }

    /**
     * Marks the file of the item at the given position as read, reports the view
     * and logs the opening to MixPanel.
     */
    public final void markFileOpened(int position) {
        // Wrapped in a catch, so a card with no FileInfo, or any other failure, is only logged,
        // and binding the text card still finishes.
        try {
            FlashCardItem item = (FlashCardItem) items.get(position);
            FileInfo fi = item.getCourse().getFieInfo();
            // The row pairs the file id with the string "true" under _isread and is inserted
            // through AsyncDbManager at FileContract.CONTENT_URI.
            ContentValues initialValues = new ContentValues();
            initialValues.put("_fileid", fi.getFileID());
            initialValues.put("_isread", String.valueOf(true));

            AsyncDbManager.getInstance().insert(activity, activity.getContentResolver(), FileContract.CONTENT_URI,
                    initialValues, false, "", null);

            // Reported as the view action from Actions for this file id, with the value "1".
            AppFlags.reportAction(fi.getFileID(), Actions.getInstance().getView(), "1");
            if (MixPanel.getInstance() != null) {
                // The event name is the file id followed by " File Opened"; for example, id 42
                // gives "42 File Opened". The file name, id and type, the card heading and the
                // module's category go along with it. The call is skipped when no MixPanel
                // instance exists.
                MixPanel.getInstance().actionPerformed(
                        "" + fi.getFileID() + " " + "File" + " " + "Opened", null, null, null,
                        fi.getName(), fi.getFileID(), fi.getType(), null, null, null, null,
                        null, item.getHeading(), AppUtils.getCategoryForModule(
                                item.course.getmModuleID()),
                        null);
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

}

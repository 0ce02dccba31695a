// Loads pictures (URLs or file:// paths) into views or callbacks, over Picasso.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.application.utils.ApplicationLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A lazily created singleton that wraps one Picasso built on the application object; load returns
 * a Request whose setters change the underlying RequestCreator and return the same Request for
 * chaining.
 */
public class ImageLoader {

    /**
     * Its constants must keep Picasso.LoadedFrom's names: Target results are mapped here by name,
     * and ImageLoadCallback maps them on to LoadedFrom by name.
     */
    public enum ImageLoadSource { MEMORY, DISK, NETWORK }

    public enum LoadedFrom { MEMORY, DISK, NETWORK }

    private static ImageLoader instance;
    private final Picasso picasso;
    /** Picasso holds targets weakly: the pending ones are kept here until they end. */
    private final Set<Target> pending = Collections.synchronizedSet(new HashSet<>());

    private ImageLoader() {
        // ApplicationLoader's instance must already exist when getInstance is first called.
        picasso = new Picasso.Builder(ApplicationLoader.getInstance()).build();
    }

    /**
     * synchronized so that two threads cannot each build their own Picasso.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader get() { return getInstance(); }

    public final Request load(String url) {
        return new Request(picasso.load(url));
    }

    /** A person's picture, or the rounded placeholder while it loads and when there is none. */
    public final void loadProfilePicture(String url, ImageView view) {
        // A null or empty url sets the placeholder directly and starts no load.
        if (url == null || url.isEmpty()) {
            view.setImageResource(com.kotak.bemore.R.drawable.profile_pic_placeholder_rounded);
        } else {
            load(url).placeholder(com.kotak.bemore.R.drawable.profile_pic_placeholder_rounded).into(view);
        }
    }

    public final class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public final Request placeholder(int drawable) {
            creator.placeholder(drawable);
            return this;
        }

        public final Request error(int drawable) {
            creator.error(drawable);
            return this;
        }

        public final Request resize(int width, int height) {
            // Fits the image within width by height and keeps its aspect ratio; Picasso needs
            // resize before centerInside.
            creator.resize(width, height).centerInside();
            return this;
        }

        public final void into(ImageView view) {
            creator.into(view);
        }

        /**
         * Each call builds a new Target and adds it to pending before the load starts, so it stays
         * strongly reachable until success or failure removes it; onPrepareLoad leaves it in place
         * while the load runs.
         */
        public final void into(final ImageLoadCallback callback) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pending.remove(this);
                    // Maps Picasso's source by name; ImageLoadCallback then maps it on to
                    // LoadedFrom.
                    callback.onBitmapLoaded(bitmap, ImageLoadSource.valueOf(from.name()));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    pending.remove(this);
                    callback.onBitmapFailed(e, errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeholder) {
                    callback.onPrepareLoad(placeholder);
                }
            };
            pending.add(target);
            creator.into(target);
        }

        /**
         * This and enqueue below are both other names for into(callback).
         */
        public final void intoTarget(ImageLoadCallback callback) { into(callback); }

        public final void enqueue(ImageLoadCallback callback) { into(callback); }
    }
}

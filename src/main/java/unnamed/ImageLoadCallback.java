// The callback of an image load (ImageLoader): the bitmap, or the failure, or the start.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {

    /** Users override one of the two forms; the loader calls this one. */
    default void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageLoadSource source) {
        onBitmapLoaded(bitmap, ImageLoader.LoadedFrom.valueOf(source.name()));
    }

    default void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
    }

    /** Users override one name of each pair; the loader calls the first. */
    default void onBitmapFailed(Exception e, Drawable errorDrawable) {
        onError(e, errorDrawable);
    }

    default void onError(Exception e, Drawable errorDrawable) {
    }

    default void onPrepareLoad(Drawable placeholder) {
        onPlaceholder(placeholder);
    }

    default void onPlaceholder(Drawable placeholder) {
    }
}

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

    void onBitmapFailed(Exception e, Drawable errorDrawable);

    void onPrepareLoad(Drawable placeholder);
}

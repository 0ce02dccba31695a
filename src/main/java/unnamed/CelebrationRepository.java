package unnamed;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/** The celebration screens' loader contract: their lists are cursors of the celebration tables. */
public final class CelebrationRepository {

    /**
     * LoaderManager's callbacks, taken either in their own form or with the loader as a DataLoader;
     * a screen overrides one form and the other hands on to it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public interface LoaderCallbacks extends LoaderManager.LoaderCallbacks {

        @Override
        default void onLoadFinished(Loader loader, Object data) { onLoadFinished((DataLoader) loader, data); }

        default void onLoadFinished(DataLoader loader, Object data) { onLoadFinished((Loader) loader, data); }

        @Override
        default void onLoaderReset(Loader loader) { onLoaderReset((DataLoader) loader); }

        default void onLoaderReset(DataLoader loader) { onLoaderReset((Loader) loader); }
    }
}

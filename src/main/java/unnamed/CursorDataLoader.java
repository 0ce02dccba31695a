/*
 * Adds nothing to DataLoader: the constructor passes every query part straight through, so loading
 * and reloading behave the same.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/** The award wishes' rows loader: a DataLoader. */
public class CursorDataLoader extends DataLoader {

    public CursorDataLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}

package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/** A loader of the rows of a table (uri) that match a selection, in a sort order; reloads when the table changes. */
public class DataLoader extends CursorLoader {

    public DataLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}

/*
 * Adds nothing to DataLoader: every query argument goes straight through, so the class only gives
 * leaderboard queries a type of their own.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/** The leaderboard ranks' rows loader: a DataLoader. */
public class RankCursorLoader extends DataLoader {

    public RankCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}

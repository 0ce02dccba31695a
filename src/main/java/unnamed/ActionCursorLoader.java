package unnamed;

import android.content.Context;
import android.net.Uri;

/** The celebration actions' (wishes, messages) rows loader: a DataLoader. */
public class ActionCursorLoader extends DataLoader {

    public ActionCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}

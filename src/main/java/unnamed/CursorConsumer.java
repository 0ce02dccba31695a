package unnamed;

import android.database.Cursor;

/** A page that shows the rows a loader delivers. */
public interface CursorConsumer {

    void setCursor(Cursor cursor);
}

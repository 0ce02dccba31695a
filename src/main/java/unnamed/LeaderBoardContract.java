/*
 * Names the leaderboard table, its columns and the DataProvider content URI that loaders query.
 */
package unnamed;

import android.net.Uri;

/** Table of leaderboard ranks per tab (rank_type). */
public final class LeaderBoardContract {

    public static final String TABLE = "leaderboard";

    public static final String[] COLUMNS = {
            "rank", "rank_type", "name", "employee_id", "total_points", "profile_picture_url", "store"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}

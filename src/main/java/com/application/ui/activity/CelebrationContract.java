/*
 * Names the celebration table, its eleven column names and its content URI built by DataProvider,
 * so queries and inserts share one spelling of each.
 */
package com.application.ui.activity;

import android.net.Uri;

import unnamed.DataProvider;

/** Table of birthdays and work anniversaries (celebration_type 1 and 2). */
public final class CelebrationContract {

    public static final String TABLE = "celebration";

    public static final String[] COLUMNS = {
            "broadcast_id", "employee_id", "employee_celebration_date", "celebration_subtitle",
            "profile_picture_url", "employee_name", "is_messaged", "is_wished", "celebration_type",
            "employee_channel", "employee_location"
    };

    public static final Uri CONTENT_URI = DataProvider.uriFor(TABLE);
}

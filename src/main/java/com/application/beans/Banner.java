/*
 * Holds one banner's nine fields, filled either from a server object by dataSetter or from a
 * database cursor by retrieveFromDatabase. insertIntoDatabase turns them into column values. It
 * writes the same column names retrieveFromDatabase reads, so a stored row reads back with all
 * nine fields. The local image path is derived once, when the banner is parsed, and is stored with
 * the row.
 */
package com.application.beans;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Logger;

/**
 * A home-screen banner as the banners reply sends it ({EntryID, Title, ImageURL, IsInApp, ModuleID,
 * BroadcastID, ExternalURL, Priority}), stored as one BannerContract row.
 */
public class Banner {

    public static final String TAG = Banner.class.getSimpleName();

    private String mEntryID, mTitle, mImageURL, mImagePath, mIsInApp, mModuleID, mBroadcastID, mExternalURL, mPriority;

    public final void dataSetter(JSONObject json) {
        mEntryID = json.optString("EntryID");
        mTitle = json.optString("Title");
        mImageURL = json.optString("ImageURL");
        // The local path is built from the file name in the image URL. It is stored rather than
        // recomputed when rows are read back.
        mImagePath = AppUtils.getFilePath(0, false, AppUtils.getFileName(mImageURL));
        // A missing IsInApp reads as "false" and a missing Priority as "0". Other missing keys
        // read as "" through optString.
        mIsInApp = json.optString("IsInApp", "false");
        mModuleID = json.optString("ModuleID");
        mBroadcastID = json.optString("BroadcastID");
        mExternalURL = json.optString("ExternalURL");
        mPriority = json.optString("Priority", "0");
    }

    /**
     * The keys are the BannerContract column names, and they must match the names read in
     * retrieveFromDatabase.
     */
    public final ContentValues insertIntoDatabase() {
        ContentValues values = new ContentValues();
        values.put("_entryid", mEntryID);
        values.put("_title", mTitle);
        values.put("_image_url", mImageURL);
        values.put("_image_path", mImagePath);
        values.put("_is_in_app", mIsInApp);
        values.put("_moduleid", mModuleID);
        values.put("_broadcastid", mBroadcastID);
        values.put("_external_url", mExternalURL);
        values.put("_priority", mPriority);
        return values;
    }

    /** One Banner per BannerContract row, in the cursor's order. */
    public final ArrayList<Banner> retrieveFromDatabase(Cursor cursor) {
        ArrayList<Banner> banners = new ArrayList<>();
        // The cursor is not closed here, so the caller keeps ownership of it. Any failure, such as
        // a missing column thrown by getColumnIndexOrThrow, is logged, and the banners read before
        // it are still returned.
        try {
            // An empty cursor fails moveToFirst and gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    // Each row gets a fresh Banner, so the instance this is called on is left
                    // unchanged.
                    Banner banner = new Banner();
                    banner.mEntryID = cursor.getString(cursor.getColumnIndexOrThrow("_entryid"));
                    banner.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("_title"));
                    banner.mImageURL = cursor.getString(cursor.getColumnIndexOrThrow("_image_url"));
                    banner.mImagePath = cursor.getString(cursor.getColumnIndexOrThrow("_image_path"));
                    banner.mIsInApp = cursor.getString(cursor.getColumnIndexOrThrow("_is_in_app"));
                    banner.mModuleID = cursor.getString(cursor.getColumnIndexOrThrow("_moduleid"));
                    banner.mBroadcastID = cursor.getString(cursor.getColumnIndexOrThrow("_broadcastid"));
                    banner.mExternalURL = cursor.getString(cursor.getColumnIndexOrThrow("_external_url"));
                    banner.mPriority = cursor.getString(cursor.getColumnIndexOrThrow("_priority"));
                    banners.add(banner);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return banners;
    }

    public String getmTitle() { return mTitle; }
    public String getmImageURL() { return mImageURL; }
    public String getmImagePath() { return mImagePath; }
    public String getmModuleID() { return mModuleID; }
    public String getmBroadcastID() { return mBroadcastID; }
    public String getmExternalURL() { return mExternalURL; }
}

/*
 * Reads a certificate from JSON and prefers the top-level FileURL and FileSize, falling back to
 * the first FileInfo entry. It then derives where the downloaded file is kept from the URL's type
 * and file name.
 */
package com.application.beans;

import com.google.gson.JsonObject;

import unnamed.AppUtils;

/** A certificate of the certificates reply: {BroadcastID, Title, FileURL, FileSize} (or its FileInfo[0]). */
public class CertificateData {

    private String BroadcastID, Title, FileURL, FileSize, FilePath;

    public final void dataSetter(JsonObject json) {
        BroadcastID = EmployeeDetail.read(json, "BroadcastID");
        Title = EmployeeDetail.read(json, "Title");
        FileURL = EmployeeDetail.read(json, "FileURL");
        FileSize = EmployeeDetail.read(json, "FileSize");
        // The fallback applies only when FileURL is empty and FileInfo is a non-empty array. The
        // entry's Size then replaces the top-level FileSize, e.g. {FileURL:"",
        // FileInfo:[{RemoteURL:u, Size:s}]} gives u and s.
        if (FileURL.isEmpty() && json.has("FileInfo") && json.get("FileInfo").isJsonArray()
                && json.getAsJsonArray("FileInfo").size() > 0) {
            JsonObject file = json.getAsJsonArray("FileInfo").get(0).getAsJsonObject();
            FileURL = EmployeeDetail.read(file, "RemoteURL");
            FileSize = EmployeeDetail.read(file, "Size");
        }
        FilePath = AppUtils.getFilePath(AppUtils.getUrlType(FileURL), false, AppUtils.getFileName(FileURL));
    }

    public String getBroadcastID() { return BroadcastID; }
    public String getTitle() { return Title; }
    public String getFileURL() { return FileURL; }
    public String getFileSize() { return FileSize; }
    /** Where the downloaded file is kept. */
    public String getFilePath() { return FilePath; }
}

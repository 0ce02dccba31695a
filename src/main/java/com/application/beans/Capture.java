// A file attached on a form (capture form photo slots, share-it, grievance and to-do attachments):
// its local path, type (extension) and size text, where it was taken and how accurately.
package com.application.beans;

public class Capture {
    private String mFilePath;
    private String mFileThumbnailPath;
    private String mFileSize;
    private double mFileLat;
    private double mFileLong;
    private float mFileAccuracy;
    private String remoteURL;
    private String mType;

    public String getmFilePath() { return mFilePath; }

    public void setmFilePath(String mFilePath) { this.mFilePath = mFilePath; }

    public String getmFileThumbnailPath() { return mFileThumbnailPath; }

    public void setmFileThumbnailPath(String mFileThumbnailPath) { this.mFileThumbnailPath = mFileThumbnailPath; }

    public String getmFileSize() { return mFileSize; }

    public void setmFileSize(String mFileSize) { this.mFileSize = mFileSize; }

    public double getmFileLat() { return mFileLat; }

    public void setmFileLat(double mFileLat) { this.mFileLat = mFileLat; }

    public double getmFileLong() { return mFileLong; }

    public void setmFileLong(double mFileLong) { this.mFileLong = mFileLong; }

    public float getmFileAccuracy() { return mFileAccuracy; }

    public void setmFileAccuracy(float mFileAccuracy) { this.mFileAccuracy = mFileAccuracy; }

    public String getRemoteURL() { return remoteURL; }

    /** The file's type: the one the server names, else its path's extension. */
    public String getType() {
        if (mType != null) {
            return mType;
        }
        int dot = mFilePath == null ? -1 : mFilePath.lastIndexOf('.');
        return dot < 0 ? "" : mFilePath.substring(dot + 1);
    }

    /** A file the server holds ({Type, Name, RemoteURL, Size}): its link and where it is kept once downloaded. */
    public void dataSetter(com.google.gson.JsonObject json) {
        mType = json.has("Type") && !json.get("Type").isJsonNull() ? json.get("Type").getAsString() : null;
        remoteURL = json.has("RemoteURL") && !json.get("RemoteURL").isJsonNull() ? json.get("RemoteURL").getAsString() : null;
        mFileSize = json.has("Size") && !json.get("Size").isJsonNull() ? json.get("Size").getAsString() : null;
        mFilePath = remoteURL == null ? null : unnamed.AppUtils.getLocalFilePath(remoteURL);
    }

    /**
     * Geo-fence check: the distance in metres from where this file was taken to (lat, lng), and
     * whether it lies within radius, e.g. "12.5 m, within 50.0 m: true".
     */
    public String calculateDistance(double lat, double lng, double radius) {
        float[] result = new float[1];
        android.location.Location.distanceBetween(mFileLat, mFileLong, lat, lng, result);
        return result[0] + " m, within " + radius + " m: " + (result[0] <= radius);
    }
}

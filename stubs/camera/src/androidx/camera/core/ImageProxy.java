// Stand-in for CameraX's ImageProxy (CameraX is not served): one camera frame, here the picture a
// run or a test handed the camera, upright (rotation 0).
package androidx.camera.core;

import android.graphics.Bitmap;

public class ImageProxy implements AutoCloseable {

    private final Bitmap picture;
    private boolean closed;

    public ImageProxy(Bitmap picture) {
        this.picture = picture;
    }

    /** The frame's picture (CameraX hands a media Image here). */
    public Bitmap getImage() {
        return closed ? null : picture;
    }

    public ImageInfo getImageInfo() {
        return new ImageInfo(0);
    }

    @Override
    public void close() {
        closed = true;
    }
}

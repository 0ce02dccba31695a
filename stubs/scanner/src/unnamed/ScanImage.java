// Stand-in for ML Kit's InputImage under the name the scanner screen imports (ML Kit is not
// served): the picture of one camera frame and how far it is turned.
package unnamed;

import android.graphics.Bitmap;

public final class ScanImage {

    public final Bitmap picture;
    public final int rotationDegrees;

    ScanImage(Bitmap picture, int rotationDegrees) {
        this.picture = picture;
        this.rotationDegrees = rotationDegrees;
    }

    /** The frame's picture (ML Kit takes a media Image; the stand-in camera yields a Bitmap). */
    public static ScanImage fromMediaImage(Bitmap picture, int rotationDegrees) {
        return new ScanImage(picture, rotationDegrees);
    }
}

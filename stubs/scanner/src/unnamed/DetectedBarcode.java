// Stand-in for ML Kit's Barcode under the name the scanner screen imports (ML Kit is not served):
// one code found in a picture, with ML Kit's format and value-type numbers.
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

public final class DetectedBarcode {

    public static final int FORMAT_QR_CODE = 256;
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;

    private final int format;
    private final String rawValue;
    private final Point[] cornerPoints;

    DetectedBarcode(int format, String rawValue, Point[] cornerPoints) {
        this.format = format;
        this.rawValue = rawValue;
        this.cornerPoints = cornerPoints;
    }

    /** TYPE_URL for a web address, else TYPE_TEXT (the stand-in tells no other kinds apart). */
    public int getValueType() {
        return rawValue.matches("(?i)https?://.*") ? TYPE_URL : TYPE_TEXT;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    public Rect getBoundingBox() {
        Rect box = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point p : cornerPoints) {
            box.union(p.x, p.y);
        }
        return box;
    }
}

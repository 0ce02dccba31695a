// Stand-in for ML Kit's BarcodeScanning and its scanner under the name the scanner screen imports
// (ML Kit is not served): decodes the barcodes in a picture with ZXing and hands them back as a
// Play Services Task, an empty list when the picture holds none.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ScannerClients {

    /** ZXing's format names in the order of ML Kit's format bits (1, 2, 4 ... 4096). */
    static final String[] FORMATS = {"CODE_128", "CODE_39", "CODE_93", "CODABAR", "DATA_MATRIX", "EAN_13",
            "EAN_8", "ITF", "QR_CODE", "UPC_A", "UPC_E", "PDF_417", "AZTEC"};

    private final ScannerOptions options;

    private ScannerClients(ScannerOptions options) {
        this.options = options;
    }

    public static ScannerClients getClient(ScannerOptions options) {
        return new ScannerClients(options);
    }

    public Task<List<DetectedBarcode>> process(ScanImage image) {
        List<DetectedBarcode> barcodes = new ArrayList<>();
        try {
            Bitmap picture = image.picture;
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
            Result result = new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            int format = 1 << java.util.Arrays.asList(FORMATS).indexOf(result.getBarcodeFormat().name());
            if (options.formats == 0 || (options.formats & format) != 0) {
                ResultPoint[] points = result.getResultPoints();
                Point[] corners = new Point[points.length];
                for (int i = 0; i < points.length; i++) {
                    corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
                }
                barcodes.add(new DetectedBarcode(format, result.getText(), corners));
            }
        } catch (NotFoundException e) {
            // no barcode in this picture
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(barcodes);
    }
}

// Stand-in for ML Kit's BarcodeScannerOptions under the name the scanner screen imports (ML Kit is
// not served): the barcode formats to look for (DetectedBarcode.FORMAT_* bits; 0 = all).
package unnamed;

public final class ScannerOptions {

    public final int formats;

    ScannerOptions(int formats) {
        this.formats = formats;
    }

    public static final class Builder {
        private int formats;

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public ScannerOptions build() {
            return new ScannerOptions(formats);
        }
    }
}

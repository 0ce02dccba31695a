// Stand-in for CameraX's CameraSelector under the name the scanner screen imports (CameraX is not
// served): which lens to use (1 = back). The stand-in camera has one lens.
package unnamed;

public final class LensSelector {

    public final int lensFacing;

    LensSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing = 1;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public LensSelector build() {
            return new LensSelector(lensFacing);
        }
    }
}

// Stand-in for CameraX's ImageCapture (CameraX is not served): a use case the screen binds and
// never asks for a photo, so it holds nothing.
package androidx.camera.core;

public final class ImageCapture extends UseCase {

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}

// Stand-in for CameraX's Preview (CameraX is not served): hands each picture the camera yields to
// its surface provider (a PreviewView), which shows it.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Shows a picture from the camera (ProcessCameraProvider.showPicture calls this). */
    public void show(Bitmap picture) {
        if (surfaceProvider != null) {
            surfaceProvider.show(picture);
        }
    }

    /** Where the preview is drawn. */
    public interface SurfaceProvider {
        void show(Bitmap picture);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}

// Stand-in for CameraX's ImageAnalysis (CameraX is not served): hands each picture the camera
// yields to the analyzer, on the analyzer's executor, as an ImageProxy.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Analyzes a picture from the camera (ProcessCameraProvider.showPicture calls this). */
    public void analyze(Bitmap picture) {
        if (analyzer != null) {
            final Analyzer target = analyzer;
            executor.execute(() -> target.analyze(new ImageProxy(picture)));
        }
    }

    /** Told about each frame; it must close the frame when done. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        /** The wished frame size; the stand-in hands pictures at their own size. */
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setImageQueueDepth(int depth) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}

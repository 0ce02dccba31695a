// Stand-in for CameraX's UseCase (CameraX is not served; a camera is a device): the base of the
// parts bound to a camera (Preview, ImageCapture, ImageAnalysis).
package androidx.camera.core;

public abstract class UseCase {
}

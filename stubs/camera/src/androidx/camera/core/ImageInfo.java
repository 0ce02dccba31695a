// Stand-in for CameraX's ImageInfo (CameraX is not served): how far a frame is turned.
package androidx.camera.core;

public final class ImageInfo {

    private final int rotationDegrees;

    ImageInfo(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}

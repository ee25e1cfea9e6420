/*
 * Stand-in for CameraX's old CameraView (androidx.camera:camera-view 1.0.0-alpha), of which the app's camera code
 * uses only the capture mode: the registry serves camera-view 1.5.x and 1.6.x alone, where CameraView no longer
 * exists. The rest of camera-view (PreviewView) is the served 1.5.3 package itself.
 */
package androidx.camera.view;

/**
 * Unlike CameraX's CameraView, a FrameLayout, this is a plain class.
 */
public class CameraView {
    public enum CaptureMode {
        IMAGE,
        VIDEO
    }
}

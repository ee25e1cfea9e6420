/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view): the layout of the CameraX preview names it.
 * A plain FrameLayout; no camera frames are drawn into it (see CameraXInterface).
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

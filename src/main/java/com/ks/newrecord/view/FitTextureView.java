/*
 * TextureView subclass with the three standard view constructors; ratioWidth and ratioHeight stay
 * at zero since nothing assigns them, and it adds no measuring of its own, so layout follows
 * TextureView's.
 */
package com.ks.newrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class FitTextureView extends TextureView {
    private static final String TAG = "AutoFitTextureView";
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public FitTextureView(Context context) {
        super(context);
    }

    public FitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // The aspect ratio is not applied.
    public void setAspectRatio(int width, int height) {
    }
}

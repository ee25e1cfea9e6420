/* Stand-in for SVGAPlayer's SVGAImageView (see SVGAParser): an ImageView with nothing to animate. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean clearsAfterDetached = true;
    private int loops;
    private SVGACallback callback;

    /** Nothing is ever playing: no animation can be decoded. */
    public boolean isAnimating() {
        return false;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    public void stopAnimation(boolean clear) {
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clears) {
        clearsAfterDetached = clears;
    }
}

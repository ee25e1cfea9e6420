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

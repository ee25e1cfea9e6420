/* Stand-in for SVGAPlayer's SVGADrawable (see SVGAParser): transparent, draws nothing. */
package com.opensource.svgaplayer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class SVGADrawable extends ColorDrawable {

    public SVGADrawable(SVGAVideoEntity videoItem) {
        super(Color.TRANSPARENT);
    }
}

/* Stand-in for SVGAPlayer's SVGACallback (see SVGAParser): the stand-in's views never play, so it is never called. */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}

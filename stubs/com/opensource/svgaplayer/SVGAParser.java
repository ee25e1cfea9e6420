/*
 * Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android 2.5, JitPack only, not served): no SVGA
 * animation can be decoded here, so every decode reports onError() and nothing is shown. Only the members the app calls.
 */
package com.opensource.svgaplayer;

import android.content.Context;

import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        callback.onError();
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        callback.onError();
    }
}

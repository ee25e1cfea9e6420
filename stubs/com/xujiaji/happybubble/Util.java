/* Stand-in for HappyBubble's Util (see com.xujiaji.happybubble.BubbleLayout): the status bar height. */
package com.xujiaji.happybubble;

import android.content.Context;

public class Util {

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}

/*
 * Looks up a system dimension by name and returns it in pixels, or 0.
 */
package com.ks.picturebooks.base.utils.notch;

import android.content.Context;

/**
 * 厂商在系统资源里给出的刘海尺寸（px），没有该资源时为 0
 */
class NotchResources {

    static int systemDimen(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, hence the id > 0 check.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

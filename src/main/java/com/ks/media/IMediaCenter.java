/*
 * Supplies the Activity classes used for picture picking, camera capture and preview screens.
 */
package com.ks.media;

import android.app.Activity;

public interface IMediaCenter {

    Class<? extends Activity> getPicPickClass();
    Class<? extends Activity> getCameraClass();
    Class<? extends Activity> getPreViewClass();
}

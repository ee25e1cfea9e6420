/*
 * Lifecycle hooks a presenter gets, called by BaseMvpActivity after the activity's own callbacks.
 */
package com.ks.frame.mvp

interface IPresent {
    fun onCreate();
    fun onResume();
    fun onPause();
    fun onDestroy();
}

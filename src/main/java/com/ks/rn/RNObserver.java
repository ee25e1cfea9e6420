/*
 * Forwards AndroidX lifecycle events to a ReactInstanceManager so the React host follows the
 * screen's resume, pause and destroy. The observer must be registered on mFragment's lifecycle,
 * because onDestroy unregisters itself from there. Resume and pause pass the stored Activity to
 * the host and only print an AssertionError. Destroy unmounts the root view and nulls it, so a
 * repeated destroy skips the unmount. It then tells the host, clears the fragment's image request
 * manager and removes the observer.
 */
package com.ks.rn;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dylanvann.fastimage.RequestManagerUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class RNObserver implements LifecycleObserver {
    private String TAG;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private Fragment mFragment;
    private Activity mActivity;

    public RNObserver(String pageName, ReactRootView reactRootView,
                      ReactInstanceManager reactInstanceManager, Activity activity, Fragment fragment) {
        // The tag combines a fixed prefix with the page name, so log lines from different pages
        // can be told apart.
        TAG = "[RNFrameLayout][" + pageName + "]";
        mReactRootView = reactRootView;
        mReactInstanceManager = reactInstanceManager;

        mActivity = activity;
        mFragment = fragment;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mReactInstanceManager != null) {
            try {
                mReactInstanceManager.onHostResume(mActivity);
            } catch (java.lang.AssertionError error) {
                error.printStackTrace();
            }
        }
        Log.d(TAG,"onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (mReactInstanceManager != null) {
            try {
                mReactInstanceManager.onHostPause(mActivity);
            } catch (java.lang.AssertionError error) {
                error.printStackTrace();
            }
        }
        Log.d(TAG,"onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
            mReactInstanceManager.onHostDestroy(mActivity);
        }
        Log.d(TAG,"onDestroy");

        // Frees the image requests tied to the fragment's context before the observer detaches.
        RequestManagerUtil.remove(mFragment.getContext());
        mFragment.getLifecycle().removeObserver(this);
    }
}

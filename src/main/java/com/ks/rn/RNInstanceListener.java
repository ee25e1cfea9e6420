/*
 * Keeps one static, synchronized list of callbacks waiting for the CatalystInstance. Instances
 * serve only as handles for adding and removing entries, and RNCenter.setInitSuccess notifies
 * every callback in the list.
 */
package com.ks.rn;

import com.facebook.react.bridge.CatalystInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class RNInstanceListener {

    public interface ReactInstanceListener {

        void onReactInstanceInitialized(CatalystInstance reactInstance);
    }

    /**
     * Shared by all instances. Entries stay until they are removed, since setInitSuccess does not
     * clear the list.
     */
    public static Collection<ReactInstanceListener> mReactHostListeners = Collections.synchronizedList(new ArrayList<ReactInstanceListener>());

    public void addReactInstanceListener(ReactInstanceListener listener) {
        mReactHostListeners.add(listener);
    }

    public void removeReactInstanceListener(ReactInstanceListener listener) {
        mReactHostListeners.remove(listener);
    }
}

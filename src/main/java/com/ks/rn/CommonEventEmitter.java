/*
 * Static relay that pushes named events from native code to JavaScript through the device event
 * emitter of a stored React context. The context must be set through setReactNativeContext before
 * any event can be delivered. A separately stored story id filters story change events.
 */
package com.ks.rn;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CommonEventEmitter {
    private static ReactApplicationContext sReactContext;
    private static int sPlayingStoryId;

    public static void setReactNativeContext(ReactApplicationContext reactContext) {
        sReactContext = reactContext;
    }

    public static void sendEvent(String eventName, WritableMap params) {
        // Events sent before the context is set are logged and dropped, not queued for later.
        if (sReactContext == null) {
            Log.d(RNConstant.TAG, "sendEvent: Must init ReactApplicationContext while send Event for react native.");
            return;
        }
        Log.d(RNConstant.TAG, "sendEvent: " + eventName);
        try {
            sReactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);//发送数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendStoryChangeEvent(int storyId) {
        // Events for the story id that setPlayOneStoryId last stored are suppressed. The stored id
        // starts at 0, and this method never updates it.
        if (storyId == sPlayingStoryId) {
            return;
        }
        sendEvent("storyChangeEvent", new WritableNativeMap());
    }

    public static void setPlayOneStoryId(int playOneStoryId) {
        CommonEventEmitter.sPlayingStoryId = playOneStoryId;
    }
}

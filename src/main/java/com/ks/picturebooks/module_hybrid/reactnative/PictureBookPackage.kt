/*
 * Registers the bridge for React Native: it supplies one native module, PictureBookModule, and an
 * empty list of view managers. Both factory methods hand the React context to CommonEventEmitter,
 * so the emitter receives the context whichever method the framework calls first.
 */
package com.ks.picturebooks.module_hybrid.reactnative

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.ks.rn.CommonEventEmitter

class PictureBookPackage : ReactPackage {
    //用于注册Native能力模块
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val nativeModules = mutableListOf<NativeModule>()
        nativeModules.add(PictureBookModule(reactContext))
        CommonEventEmitter.setReactNativeContext(reactContext)
        return nativeModules
    }

    //用于创建自定义View的ViewManager
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        val viewManagers = mutableListOf<ViewManager<View, ReactShadowNode<*>>>()
        CommonEventEmitter.setReactNativeContext(reactContext)
        return viewManagers
    }
}

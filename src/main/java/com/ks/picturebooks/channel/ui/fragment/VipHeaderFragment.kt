/*
 * Hosts the React Native module "ks-rn-book-vip" as page "home" with no params. It starts the RN
 * runtime before the base fragment is created. It also sends page show and hide events through
 * ksEventProvider, and each event name ends with this fragment's getViewAddress().
 */
package com.ks.picturebooks.channel.ui.fragment

import android.os.Bundle

import com.facebook.react.bridge.WritableNativeMap
import com.ks.picturebooks.base.app.InitState
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.rn.RNFragment

class VipHeaderFragment: RNFragment() {
    /**
     * Makes the first onResume skip the show event, since the page has only just been created.
     */
    private var isFirstInit = true
    override fun getModuleName(): String {
        return "ks-rn-book-vip"
    }

    override fun getParams(): Bundle? {
        return null
    }

    override fun getPage(): String {

        return "home"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initRn runs before super.onCreate so the runtime is in place when RNFragment starts its
        // own setup.
        if(!InitState.isRnInit.value){
            KsApp.instance.initRn()
        }
        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
        // Notify the RN side that the page is shown again, except on the first resume
        if(!isFirstInit) {
            val writableMap = WritableNativeMap()
            writableMap.putString("eventName", "onPageShowEvent"+getViewAddress())
            KsRouterHelper.ksEventProvider()?.let {
                it.sendEvent(writableMap)
            }
        }else{
            isFirstInit = false
        }

    }

    override fun onPause() {
        super.onPause()
        val writableMap = WritableNativeMap()
        // Sent on every pause, the first included, so the hide event is not paired with a show
        // event the first time.
        writableMap.putString("eventName", "onPageHideEvent"+getViewAddress())
        KsRouterHelper.ksEventProvider()?.let {
            it.sendEvent(writableMap)
        }
    }
}

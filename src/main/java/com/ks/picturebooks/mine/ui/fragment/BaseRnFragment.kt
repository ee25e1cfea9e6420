/*
 * Base class for fragments that host a React Native page. It makes sure React Native is
 * initialised before the parent `onCreate` runs, and it takes the page name from the subclass's
 * `initRnPage` with empty params. It reports visibility to the React Native side by sending
 * "onPageShowEvent" or "onPageHideEvent", with `viewAddress` appended, through `KsRouterHelper`'s
 * event provider. It also registers on `KsEventBus` on each resume and unregisters on each pause.
 */
package com.ks.picturebooks.mine.ui.fragment

import android.os.Bundle
import com.facebook.react.bridge.WritableNativeMap
import com.ks.frame.event.KsEventBus
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.app.InitState
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.base.event.BackToAppEvent
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.rn.RNFragment
import org.greenrobot.eventbus.Subscribe

abstract class BaseRnFragment(): RNFragment() {

    /**
     * 是否是首次onResume，首次不发送页面显示事件
     */
    private var isFirstInit = true

    override fun onResume() {
        super.onResume()
        if (!isFirstInit) {
            //加个标记，只有回到了rn页面再发送
            val onPageShowEvent = WritableNativeMap()
            // Appending `viewAddress` gives each fragment instance its own event name, for example
            // "onPageShowEvent" followed by the address.
            onPageShowEvent.putString("eventName", "onPageShowEvent" + viewAddress)
            KsRouterHelper.ksEventProvider()?.sendEvent(onPageShowEvent)
        } else {
            isFirstInit = false
        }

        // The check prevents a second registration when resume happens again without an unregister
        // in between.
        if (!KsEventBus.isRegistered(this)) {
            KsEventBus.register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // `RNFragment`'s `onCreate` needs React Native to be ready, so initialisation must come
        // before the super call.
        if (!InitState.isRnInit.value) {
            KsApp.instance.initRn()
        }
        super.onCreate(savedInstanceState)
    }

    override fun getPage(): String {
        return initRnPage()
    }

    override fun getParams(): Bundle {
        return Bundle()
    }

    abstract fun initRnPage(): String

    override fun onBackPressed() {
        super.onBackPressed()
    }

    @Subscribe
    fun onBackToAppEvent(event: BackToAppEvent) {
        //返回事件，这里只做性能打点用
        KsLog.i(tag + ", 页面点击返回，只做性能打点用")
    }

    override fun onPause() {
        super.onPause()
        // Unlike the show event, the hide event is sent on every pause, including the first one.
        val onPageShowEvent = WritableNativeMap()
        onPageShowEvent.putString("eventName", "onPageHideEvent" + viewAddress)
        KsRouterHelper.ksEventProvider()?.sendEvent(onPageShowEvent)
        KsEventBus.unregister(this)
    }
}

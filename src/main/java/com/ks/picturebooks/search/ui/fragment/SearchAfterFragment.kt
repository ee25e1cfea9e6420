/*
 * Shows the React Native page "home" of module "ks-rn-book-search" inside the search screen. It
 * starts RN initialisation first if the app's init state says RN is not ready. Page show and hide
 * events are sent to JS with this view's viewAddress appended to the event name, so each RN view
 * gets its own events. The first resume only records "Search" as the source. updateData forwards a
 * keyword and search type to the page as a props-change event.
 */
package com.ks.picturebooks.search.ui.fragment

import android.os.Bundle
import android.text.TextUtils

import com.facebook.react.bridge.WritableNativeMap
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.app.InitState
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.base.ext.getIntentSourceCode
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.setRecordSource
import com.ks.picturebooks.base.ext.updateSourceCode
import com.ks.picturebooks.module_hybrid.util.KsEventEmitter
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.rn.RNFragment

/**
 * 搜索后 subFragment(RN页面)
 */
class SearchAfterFragment : RNFragment() {
    /**
     * Stays true until the first onResume, which separates the first display from later returns to
     * this page.
     */
    private var isFirstInit:Boolean = true

    override fun getModuleName(): String {
        return "ks-rn-book-search"
    }

    override fun getParams(): Bundle {
        return Bundle()
    }

    override fun getPage(): String {
       return "home"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // RN is initialised before super.onCreate, so the base class's creation runs after it
        // whenever InitState reports RN is not ready.
        if(!InitState.isRnInit.value){
            KsApp.instance.initRn()
        }
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        // On later resumes, the source is restored from the activity intent and the source code is
        // set to this fragment's page code before the show event is sent.
        if(!isFirstInit){
            activity?.run { setRecordSource(activity?.getIntentSourceCode()) }
            activity?.run { updateSourceCode(this@SearchAfterFragment.getPageCode()) }

            val params = WritableNativeMap()
            params.putString("eventName", "onPageShowEvent" + viewAddress)
            KsRouterHelper.ksEventProvider()?.sendEvent(params)
        }else{
            isFirstInit = false
            activity?.run { setRecordSource("Search") }
        }

    }


    /**
     * The hide event is sent on every pause, including the first one, while the show event skips
     * the first resume.
     */
    override fun onPause() {
        super.onPause()
        val params = WritableNativeMap()
        params.putString("eventName", "onPageHideEvent" + viewAddress)
        KsRouterHelper.ksEventProvider()?.sendEvent(params)
    }

    fun updateData(keyword: String, searchType: String) {
        KsLog.i("updateData keyword=$keyword searchType=$searchType")

        // An empty keyword sends nothing, while searchType is not checked. The payload nests as
        // eventName, then params with page "home", then params holding keyword and searchType.
        if (!TextUtils.isEmpty(keyword)) {
            val keyEventParams = WritableNativeMap()
            keyEventParams.putString("keyword", keyword)
            keyEventParams.putString("searchType", searchType)

            val params1 = WritableNativeMap()
            params1.putString("page", "home")
            params1.putMap("params", keyEventParams)

            val params2 = WritableNativeMap()
            params2.putString("eventName", "onPropsChange" + viewAddress)
            params2.putMap("params", params1)

            KsEventEmitter.sendEvent(params2)
        }

    }
}

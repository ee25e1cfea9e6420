/*
 * Hosts one of several React Native pages chosen by the "jump_page" extra and keeps that page's
 * fragment so back presses go to it. initData records the page name and swaps the matching
 * fragment into rn_page_container. onCreateMiniPlayer keeps the supplied mini player view and
 * shows it only for "RNMine". Login events arriving through the event bus, which isUseEventBus
 * turns on, make the activity send an "onRefreshUserInfoEvent" map with the current user info
 * through the event provider.
 */
package com.ks.picturebooks.mine.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.view.View
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.WritableNativeMap
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.base.widget.IObtainMiniPlayer
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.ui.fragment.BaseRnFragment
import com.ks.picturebooks.mine.ui.fragment.HomeMineFragemnt
import com.ks.picturebooks.mine.ui.fragment.KaishuIPFragemnt
import com.ks.picturebooks.mine.ui.fragment.MemberCenterFragemnt
import com.ks.picturebooks.mine.ui.fragment.ParadiseFragemnt
import com.ks.picturebooks.mine.ui.fragment.ParentCenterFragemnt
import com.ks.picturebooks.mine.viewmodel.KsReactNativeActViewModel
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.router.KsRouterHelper
import org.greenrobot.eventbus.Subscribe

@Route(path = RouterPath.Mine.REACTNATIVE_CONTAINER_PAGE)
class KsReactNativeActivity : AbsActivity<KsReactNativeActViewModel>(), IObtainMiniPlayer,
    IShowMiniPlayer {

    /**
     * Assigned only when jump_page matches a known page; an unmatched page has no fragment to hand
     * back to.
     */
    private lateinit var baseRnFragment: BaseRnFragment

    /**
     * Kept so that onCreateMiniPlayer can decide the player's visibility when it runs after
     * initData.
     */
    private var jumpPage: String? = null

    /**
     * Null until onCreateMiniPlayer supplies the view.
     */
    private var playerView: View? = null

    override fun getLayoutResId(): Int = R.layout.activity_reactnative_page

    override fun initData() {
        intent.getStringExtra("jump_page")?.let { page ->
            jumpPage = page
            // An unknown page leaves baseRnFragment unassigned and the container empty.
            when (page) {
                "RNMine" -> {
                    // Covers a player created before initData; one created later reads jumpPage
                    // instead, so for "RNMine" the player ends up visible in either order.
                    playerView?.visibility = View.VISIBLE
                    baseRnFragment = HomeMineFragemnt()
                    replaceFragment(baseRnFragment)
                }
                "RNParentsCenter" -> {
                    baseRnFragment = ParentCenterFragemnt()
                    replaceFragment(baseRnFragment)
                }
                "RNMemberPurchase" -> {
                    baseRnFragment = MemberCenterFragemnt()
                    replaceFragment(baseRnFragment)
                }
                "RNParadise" -> {
                    baseRnFragment = ParadiseFragemnt()
                    replaceFragment(baseRnFragment)
                }
                "RNIP" -> {
                    baseRnFragment = KaishuIPFragemnt()
                    replaceFragment(baseRnFragment)
                }
            }
        }
    }

    override fun startObserve() {
    }

    override fun isUseEventBus(): Boolean = true

    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.rn_page_container, fragment)
        transaction.commit()
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun loginResult(eventType: LoginEventType?) {
        eventType?.let {
            // Types 1001 and 1002 both trigger a refresh; a null event or any other type is
            // ignored.
            when (it.type) {
                1001 -> {
                    sendRefreshUserInfoEvent()
                }
                1002 -> {
                    sendRefreshUserInfoEvent()
                }
            }
        }
    }

    private fun sendRefreshUserInfoEvent() {
        val eventSendData = WritableNativeMap()
        eventSendData.putString("eventName", "onRefreshUserInfoEvent")
        // The "params" entry carries the login provider's writeableUserInfo.
        eventSendData.putMap("params", KsRouterHelper.loginProvider()?.writeableUserInfo)
        // If the event provider is null, no event is sent.
        KsRouterHelper.ksEventProvider()?.sendEvent(eventSendData)
    }

    override fun onBackPressed() {
        // Back is delegated entirely to the fragment, so the activity closes only if the fragment
        // does it; a page without one closes as usual.
        if (::baseRnFragment.isInitialized) baseRnFragment.onBackPressed() else super.onBackPressed()
    }

    override fun onCreateMiniPlayer(playerView: View) {
        this.playerView = playerView
        // Hidden by default, so every page except "RNMine" runs without the mini player.
        playerView.visibility = View.GONE
        if (jumpPage == "RNMine") {
            playerView.visibility = View.VISIBLE
        }
    }
}

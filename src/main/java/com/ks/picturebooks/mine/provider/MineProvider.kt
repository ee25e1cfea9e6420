/*
 * Implements the mine module's provider interface, registered under a router path, so other
 * modules can show and dismiss the open-member and parent-verify dialogs, play or stop member tip
 * voices, switch blue-light weakening and drive watch mode. The dialog methods get a
 * FragmentManager from getFragmentManager, which uses the passed activity or falls back to an
 * activity tracked by ActivityTaskManager. Dialogs are found again by their class's simple name,
 * which is the tag they are shown with. The blue-light flag is saved in MMKV before the activity
 * is told to refresh, and watch-mode calls go to the WatchModeProvider singleton.
 */
package com.ks.picturebooks.mine.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.content.Context

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.base.BaseApplication
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.ui.fragment.OpenMemberDialog
import com.ks.picturebooks.mine.ui.fragment.ParentLockVerifyDialogFragment
import com.ks.picturebooks.mine.watch.db.WatchModeDbHelper
import com.ks.picturebooks.mine.watch.provider.WatchModeProvider
import com.ks.picturebooks.provider.IMineProvider
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.router.KsRouterHelper

import java.util.HashMap

@Route(path = RouterPath.Mine.MINE_PROVIDER)
class MineProvider : IMineProvider {

    override fun init(context: Context?) {

    }

    /**
     * If an open-member dialog is already attached under its tag, it is returned instead of
     * showing a second one, and openMemberType is then ignored. Returns null when no
     * FragmentManager can be found.
     */
    override fun showOpenMemberDialog(openMemberType: Int, activity: FragmentActivity?): DialogFragment? {
        var manager = getFragmentManager(activity)
        if (manager != null) {
            val fragment: OpenMemberDialog? = manager.findFragmentByTag(OpenMemberDialog::class.java.simpleName) as OpenMemberDialog?
            if (fragment != null) {
                return fragment
            }
            // The factory's result is nullable, so show runs only on a non-null dialog, and that
            // nullable value is returned unchanged.
            val openMemberDialog = OpenMemberDialog.showOpenMemberDialog(openMemberType)
            openMemberDialog?.show(manager, OpenMemberDialog::class.simpleName)
            return openMemberDialog
        }
        return null
    }

    /**
     * Each known member type maps to one voice id and one string resource. The picture book and
     * video types share a string but use different ids. Other types play nothing, and nothing
     * plays when the voiceover provider is unavailable.
     */
    override fun playOpenMemberTipVoice(openMemberType: Int, activity: FragmentActivity?) {
        if (openMemberType == OPEN_MEMBER_TYPE.HEAD_PAGE.type) {
            KsRouterHelper.voiceoverProvider()?.playVoiceById("vipUseAvatar", BaseApplication.getApplication()?.resources?.getString(R.string.open_member_use_header), true)
        } else if (openMemberType == OPEN_MEMBER_TYPE.STORY_PLAY_PAGE.type) {
            KsRouterHelper.voiceoverProvider()?.playVoiceById("vipEndFreeAudio", BaseApplication.getApplication()?.resources?.getString(R.string.open_member_listen), true)
        } else if (openMemberType == OPEN_MEMBER_TYPE.IP_PAGE.type) {
            KsRouterHelper.voiceoverProvider()?.playVoiceById("vipUsePaster", BaseApplication.getApplication()?.resources?.getString(R.string.open_member_ar_papter), true)
        } else if (openMemberType == OPEN_MEMBER_TYPE.PICTURE_BOOK_PLAY_PAGE.type) {
            KsRouterHelper.voiceoverProvider()?.playVoiceById("vipEndFreeBooks", BaseApplication.getApplication()?.resources?.getString(R.string.open_member_view), true)
        } else if (openMemberType == OPEN_MEMBER_TYPE.VIDEO_PLAY_PAGE.type) {
            KsRouterHelper.voiceoverProvider()?.playVoiceById("vipEndFreeVideo", BaseApplication.getApplication()?.resources?.getString(R.string.open_member_view), true)
        }
    }

    override fun destroyOpenMemberTipVoice() {
        KsRouterHelper.voiceoverProvider()?.stopVoiceOver()
    }

    /**
     * Dismissing while allowing state loss lets this run after the activity has saved its state.
     * It does nothing when no dialog is found under the tag.
     */
    override fun dismissOpenMemberDialog(activity: FragmentActivity?) {
        var manager = getFragmentManager(activity)
        if (manager != null) {
            val fragment: OpenMemberDialog? = manager.findFragmentByTag(OpenMemberDialog::class.java.simpleName) as OpenMemberDialog?
            if (fragment != null) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * When switching on, the flag is stored as true. When switching off, the key is removed, so a
     * missing key counts as off. A passed activity must be an AbsActivity, because it is cast
     * without a check.
     */
    override fun setBlueLightWeaken(isOpen: Boolean, activity: FragmentActivity?) {
        if (isOpen) {
            MMKvUtils.put("BLUE_LIGHT_TOGGLE", true)
        } else {
            MMKvUtils.remove("BLUE_LIGHT_TOGGLE")
        }
        if (activity == null) {
            // If a resumed top activity exists but is not an AbsActivity, nothing is refreshed and
            // the top activity is not tried.
            if (ActivityTaskManager.getInstance().getResumedTopActivity() != null) {
                if (ActivityTaskManager.getInstance().getResumedTopActivity() is AbsActivity<*>) {
                    (ActivityTaskManager.getInstance().getResumedTopActivity() as AbsActivity<*>).blueLightToggle()
                }
            } else {
                if (ActivityTaskManager.getInstance().getTopActivity() is AbsActivity<*>) {
                    (ActivityTaskManager.getInstance().getTopActivity() as AbsActivity<*>).blueLightToggle()
                }
            }
        } else {
            (activity as AbsActivity<*>).blueLightToggle()
        }
    }

    override fun showParentVerifyDialog(
        params: HashMap<String, Any>?,
        parentVerifyResultCallBack: ParentVerifyResultCallBack?,
        activity: FragmentActivity?
    ) {
        // Unlike showOpenMemberDialog, there is no check for an existing dialog, so each call
        // shows a new one under the same tag. Nothing is shown when no manager is found.
        var manager = getFragmentManager(activity)
        if (manager != null) {
            ParentLockVerifyDialogFragment.createParentLockVerifyDialog(params, parentVerifyResultCallBack).show(manager, ParentLockVerifyDialogFragment::class.java.simpleName)
        }
    }

    override fun dismissParentVerifyDialog(activity: FragmentActivity?) {
        var manager = getFragmentManager(activity)
        if (manager != null) {
            // The tag lookup returns a plain Fragment, so the type check comes before the dismiss.
            var fragment: Fragment? = manager.findFragmentByTag(ParentLockVerifyDialogFragment::class.java.simpleName)
            if (fragment != null && fragment is ParentLockVerifyDialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    override fun watchModeToggle(toggle: Boolean, duration: Long) {
        // The arguments are passed in the order duration, toggle, which is the reverse of this
        // method's parameters.
        WatchModeProvider.getInstance().handleWatchMode(duration, toggle)
    }

    override fun initWatchMode(totalTime: Long) {
        // A negative totalTime means the stored realTotalTime is used. For example, -1 becomes the
        // stored total, while 0 or 3600 pass through unchanged.
        val time = if (totalTime < 0) WatchModeDbHelper.getInstance().realTotalTime else totalTime
        WatchModeProvider.getInstance().initWatchMode(time)
    }

    // Without an activity, falls back to the resumed top activity, or the top activity if none is resumed
    private fun getFragmentManager(activity: FragmentActivity?): FragmentManager? {
        if (activity == null) {
            // A resumed top activity that is not a FragmentActivity gives null, without falling
            // back to the top activity.
            if (ActivityTaskManager.getInstance().getResumedTopActivity() != null) {
                if (ActivityTaskManager.getInstance().getResumedTopActivity() is FragmentActivity) {
                    return (ActivityTaskManager.getInstance().getResumedTopActivity() as FragmentActivity).supportFragmentManager
                }
            } else {
                if (ActivityTaskManager.getInstance().getTopActivity() is FragmentActivity) {
                    return (ActivityTaskManager.getInstance().getTopActivity() as FragmentActivity).supportFragmentManager
                }
            }
            return null
        } else {
            return activity.supportFragmentManager
        }

    }
}

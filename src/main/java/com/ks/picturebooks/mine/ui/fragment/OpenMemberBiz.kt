/*
 * Holds the logic behind an `OpenMemberDialog`. It reads the open-member type from the dialog's
 * arguments and asks the activity-scoped `MineViewModel` for open-member data as soon as it is
 * constructed. On a successful response it stores the router page and params and passes `dataInfo`
 * to `ui.updateUi`. It also plays a voice prompt chosen by that type and records show and click
 * analytics points. Calling `detach` drops the dialog reference, after which calls that depend on
 * `ui` pass nulls onward.
 */
package com.ks.picturebooks.mine.ui.fragment

import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.bean.Router
import com.ks.picturebooks.mine.viewmodel.MineViewModel
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.router.KsRouterHelper

/**
 * Argument key under which the dialog passes the open-member type as an int.
 */
const val OPEN_MEMBER_PASS_KEY = "OPEN_MEMBER_PASS_KEY"
class OpenMemberBiz(_ui: OpenMemberDialog?) {
    var ui = _ui
    /**
     * Keeps the `HEAD_PAGE` type when the dialog has no arguments. If arguments exist but lack the
     * key, `getInt` yields 0 instead.
     */
    private var openMemberType = OPEN_MEMBER_TYPE.HEAD_PAGE.type
    private var page: String? = ""
    private var params: Router? = null
    private var mineViewModel: MineViewModel? = null
    init {
        ui?.apply { arguments?.let { openMemberType = it.getInt(OPEN_MEMBER_PASS_KEY) } }
        // Scoping to the activity shares one `MineViewModel` with everything else in that activity
        // using the same class.
        mineViewModel = ui?.activity?.let { ViewModelProvider(it).get(MineViewModel::class.java) }
        ui?.apply {
            activity?.apply {
                // The observer follows the activity's lifecycle, not the dialog's. Failed
                // responses are ignored, leaving `page` and `params` at their previous values.
                mineViewModel?.openMemberLiveData?.observe(this){
                    if (it.success) {
                        page = it.dataInfo?.router?.page
                        this@OpenMemberBiz.params = it.dataInfo?.router
                        ui?.updateUi(it.dataInfo)
                    }
                }
            }
        }
        // Sent during construction, so the result arrives through the observer registered just
        // above.
        mineViewModel?.queryOpenMemberData(openMemberType)
    }

    fun getPage(): String? {
        return page
    }

    /**
     * Before any successful response, `params` is null and Gson serialises it as the string
     * "null".
     */
    fun getParams(): String {
        return Gson().toJson(params)
    }

    fun openMemberType(): Int? {
        return openMemberType
    }

    fun playTipVoice() {
        // Nothing plays if the audio player is already busy, or if the type matches none of the
        // five branches.
        if (!KsRouterHelper.audioPlayerAbility().isPlaying) {
            if (openMemberType == OPEN_MEMBER_TYPE.HEAD_PAGE.type) {
                //用户上传头像时
                KsRouterHelper.voiceoverProvider()?.playVoiceById("vipUseAvatar", ui?.resources?.getString(R.string.open_member_use_header), true)
            } else if (openMemberType == OPEN_MEMBER_TYPE.STORY_PLAY_PAGE.type) {
                //段落故事结束时
                KsRouterHelper.voiceoverProvider()?.playVoiceById("vipEndFreeAudio", ui?.resources?.getString(R.string.open_member_listen), true)
            } else if (openMemberType == OPEN_MEMBER_TYPE.IP_PAGE.type) {
                //进入ip卡片页时
                KsRouterHelper.voiceoverProvider()?.playVoiceById("vipUsePaster", ui?.resources?.getString(R.string.open_member_ar_papter), true)
            } else if (openMemberType == OPEN_MEMBER_TYPE.PICTURE_BOOK_PLAY_PAGE.type) {
                //绘本阅读结束时
                KsRouterHelper.voiceoverProvider()?.playVoiceById("vipEndFreeBooks", ui?.resources?.getString(R.string.open_member_view), true)
            } else if (openMemberType == OPEN_MEMBER_TYPE.VIDEO_PLAY_PAGE.type) {
                //视频看完时
                KsRouterHelper.voiceoverProvider()?.playVoiceById("vipEndFreeVideo", ui?.resources?.getString(R.string.open_member_view), true)
            }
        }
    }

    fun recordPoint(type:String) {
        if (type == "VIPOpenViewShow") {
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackVIPOpenShowPoint(ui?.activity?.getPageCode(), ui?.activity?.getSourceCode())
        } else if (type == "VIPOpenViewOpen") {
            // Falls back to "0" when there is no user or no VIP status. `toString` then gives the
            // tracker a string in either case.
            val vipStatus = LoginHolder.getUserVip()?.vipStatus ?: "0"
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackVIPOpenClickPoint(ui?.activity?.getPageCode(),vipStatus.toString(), ui?.activity?.getSourceCode())
        }
    }

    fun detach() {
        // Afterwards, `playTipVoice` passes null text and `recordPoint` passes null page and
        // source codes.
        ui = null
    }
}

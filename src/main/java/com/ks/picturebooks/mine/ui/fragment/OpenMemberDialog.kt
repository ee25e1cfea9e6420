/*
 * Shows a full-screen, immersive membership prompt whose tip text, action label and login entry
 * depend on an open-member type and on the login provider's user state. onCreateView binds the
 * views, creates an OpenMemberBiz for this dialog and applies the type-based UI; updateUi later
 * fills the tag image, ad image and rights list from an OpenMemberBean. Showing the dialog posts
 * an OpenMemberShowStateEventType on EventBus and detaching posts a HIDE one, so listeners can
 * follow its visibility. Clicks lead to the purchase page, to login, or, for the ad, to an H5
 * page, with parent verification unless RecordLockPageStackManage already reports the
 * parent-center pages.
 */
package com.ks.picturebooks.mine.ui.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.helper.widget.Flow
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.bean.OpenMemberBean
import com.ks.picturebooks.mine.util.MineUtils
import com.ks.picturebooks.mine.weight.OpenMemberEquityLayout
import com.ks.picturebooks.provider.LoginResultCallBack
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.provider.OpenMemberShowStateEventType
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.provider.RecordLockPageStackManage
import com.ks.picturebooks.router.KsRouterHelper

import org.greenrobot.eventbus.EventBus

class OpenMemberDialog : DialogFragment(),View.OnClickListener {

    private var flowGoLogin: Flow? = null
    private var tvOpenVipTip: TextView? = null
    private var tvOpenVipAction: TextView? = null
    private var ivOpenMemberAd: AppCompatImageView? = null
    private var ivActivityTab: AppCompatImageView? = null
    private var openMemberEquityLayout: OpenMemberEquityLayout? = null
    /**
     * Readable from outside but set only here: created in onCreateView and detached and cleared in
     * onDetach, so every use goes through a null-safe call.
     */
    var biz: OpenMemberBiz? = null
        private set
    /**
     * Starts true so the first pause also stops the Iflytek voice; clicks that open another page
     * set it to false first, which keeps that voice running.
     */
    private var stopIflytekVoice = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        // Whenever the system bars come back (the fullscreen flag is cleared), they are hidden
        // again, which keeps the dialog immersive.
        dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener {
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                LoginUtils.hideSystemUI(dialog, activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Common_Dialog_Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // The window is untitled and transparent, and outside touches do not cancel it; closing
        // goes through the root view and the close button instead.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        val view = inflater.inflate(R.layout.mine_open_vip_dialog, container, false)
        // IMMERSIVE_STICKY exists only from API 19, so older devices keep the default flags.
        if (Build.VERSION.SDK_INT >= 19) {
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        val window = dialog?.window
        val activity = this.activity
        if (null != window && null != activity) {
            // Stretches the dialog window over the whole screen and dims what lies behind it to
            // 60%.
            val windowLayoutParams = window.attributes
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            windowLayoutParams.gravity = Gravity.CENTER
            windowLayoutParams.dimAmount = 0.6f
            window.attributes = windowLayoutParams
        }

        // The root fills the window, so a tap that no clickable child consumes reaches it and
        // dismisses the dialog.
        view?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        view?.findViewById<AppCompatImageView>(R.id.iv_open_vip_close)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_open_vip_action)?.setOnClickListener(this)
        flowGoLogin = view?.findViewById(R.id.flow_go_login)
        tvOpenVipTip = view?.findViewById(R.id.tv_open_vip_tip)
        tvOpenVipAction = view?.findViewById(R.id.tv_open_vip_action)
        ivActivityTab = view?.findViewById(R.id.iv_activity_tab)
        ivOpenMemberAd = view?.findViewById(R.id.iv_open_member_ad)
        openMemberEquityLayout = view?.findViewById(R.id.equity_layout)
        flowGoLogin?.setOnClickListener(this)
        ivOpenMemberAd?.setOnClickListener(this)

        // Must come before setOpenMemberUi, which reads the type and plays the tip voice through
        // biz; with biz still null, neither would happen.
        biz = OpenMemberBiz(this@OpenMemberDialog)

        setOpenMemberUi()

        // 开通会员弹窗--必出埋点
        dialog?.setOnShowListener {
            // Runs once the dialog is actually shown: the spring scale animation plays on the
            // root, and the show event here pairs with the HIDE event posted in onDetach.
            SpringAnimatorUtils.springScaleAnim(view)
            EventBus.getDefault().post(OpenMemberShowStateEventType())
        }

        // Recorded on every view creation, before the dialog is shown.
        biz?.recordPoint("VIPOpenViewShow")
        return view
    }

    private fun setOpenMemberUi() {
        // Only the listed types change the tip text; a null or unlisted type keeps the text from
        // the layout. The story, picture-book and video types also show the login entry only to
        // users who are not logged in.
        val openMemberType = biz?.openMemberType()
        if (openMemberType != null && openMemberType == OPEN_MEMBER_TYPE.HEAD_PAGE.type){
            tvOpenVipTip?.text = resources.getString(R.string.header_open_vip_tip)
        }else if (openMemberType != null && openMemberType == OPEN_MEMBER_TYPE.STORY_PLAY_PAGE.type){
            tvOpenVipTip?.text = resources.getString(R.string.story_open_vip_tip)
            KsRouterHelper.loginProvider()?.let { if (it.isLogined) flowGoLogin?.visibility = View.GONE else flowGoLogin?.visibility = View.VISIBLE }
        }else if (openMemberType != null && openMemberType == OPEN_MEMBER_TYPE.IP_PAGE.type){
            tvOpenVipTip?.text = resources.getString(R.string.ip_open_vip_tip)
        }else if (openMemberType != null && (openMemberType == OPEN_MEMBER_TYPE.PICTURE_BOOK_PLAY_PAGE.type || openMemberType == OPEN_MEMBER_TYPE.VIDEO_PLAY_PAGE.type)){
            tvOpenVipTip?.text = resources.getString(R.string.video_or_pictureBook_open_vip_tip)
            KsRouterHelper.loginProvider()?.let { if (it.isLogined) flowGoLogin?.visibility = View.GONE else flowGoLogin?.visibility = View.VISIBLE }
        }


        // Any other non-null status gets the open-member label; a null provider, user VIP or
        // status leaves the layout's label.
        KsRouterHelper.loginProvider()?.let {provider ->
            provider.userVip?.vipStatus?.let { status ->
                if (status == "2" || status == "4"){//已过期会员和复购会员
                    tvOpenVipAction?.text = resources.getString(R.string.right_away_renew)
                }else{
                    tvOpenVipAction?.text = resources.getString(R.string.right_away_open_member)
                }
            }
        }

        biz?.playTipVoice()
    }

    private fun loginSuccessUpdateUi() {
        KsRouterHelper.loginProvider()?.let {provider ->
            provider.userVip?.vipStatus?.let { status ->
                if (status == "2" || status == "4"){//已过期会员和复购会员
                    tvOpenVipAction?.text = context?.resources?.getString(R.string.right_away_renew)
                }else{
                    tvOpenVipAction?.text = context?.resources?.getString(R.string.right_away_open_member)
                }
            }
        }
        KsRouterHelper.loginProvider()?.let {if (it.isLogined) flowGoLogin?.visibility = View.GONE else flowGoLogin?.visibility = View.VISIBLE }
    }

    /**
     * A null bean changes nothing. Each image view is made visible and loaded only when its URL is
     * non-empty, and the ad image is rounded with a 10dp radius converted to pixels for the
     * current context.
     */
    fun updateUi(openMemberBean: OpenMemberBean?) {
        openMemberBean?.apply {
            if (!TextUtils.isEmpty(tagAdImage)) {
                ivActivityTab?.visibility = View.VISIBLE
                KsLoader.loadImage(
                    this@OpenMemberDialog,
                    ivActivityTab,
                    tagAdImage,
                    -1,
                    -1,
                    258,
                    ImageSize(62, 37)
                )
            }
            if (!TextUtils.isEmpty(adImage)) {
                ivOpenMemberAd?.visibility = View.VISIBLE
                this@OpenMemberDialog.context?.let { ctx ->
                    KsLoader.loadImageCorner(
                        ctx,
                        ivOpenMemberAd,
                        adImage,
                        MineUtils.dp2px(ctx, 10f),
                        ImageSize(302, 45)
                    )
                }
            }
            // Passed on even when vipRights is null, leaving the handling of that case to the
            // layout.
            openMemberEquityLayout?.setData(vipRights)
        }

    }

    override fun onResume() {
        // Hides the system UI again on each resume, since it can reappear while the dialog is in
        // the background.
        LoginUtils.hideSystemUI(dialog, activity)
        super.onResume()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val clazz = Class.forName(DialogFragment::class.java.name)
            val instance = clazz.getConstructor().newInstance()
            val mDismissed = clazz.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed[instance] = false
            val mShownByMe = clazz.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe[instance] = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // commitAllowingStateLoss adds the fragment without throwing when the activity has already
        // saved its state; the state loss this allows is accepted.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }


    override fun onPause() {
        super.onPause()
        // Leaving the dialog pauses the voice-over each time.
        pausePlayVoice()
    }

    override fun onDetach() {
        LoginUtils.hideSystemUI(dialog, activity)
        super.onDetach()
        // Clear biz after detaching it so later calls through biz?. do nothing. Event HIDE then
        // reports the dialog as gone.
        biz?.detach()
        biz = null
        EventBus.getDefault().post(OpenMemberShowStateEventType(type = OpenMemberShowStateEventType.HIDE))
    }

    /**
     * Pauses the voice-over on every call, but stops the Iflytek voice at most once, on the first
     * call while the flag is still true, then clears the flag.
     */
    private fun pausePlayVoice() {
        KsRouterHelper.voiceoverProvider()?.pauseVoiceOver()
        if (stopIflytekVoice) {
            KsRouterHelper.voiceoverProvider()?.stopIflytekVoice()
            stopIflytekVoice = false
        }
    }

    companion object{
        /**
         * Only builds the dialog and stores the type under "OPEN_MEMBER_PASS_KEY"; the caller
         * still has to call show.
         */
        fun showOpenMemberDialog(openMemberType: Int): OpenMemberDialog{
            val openMemberDialog = OpenMemberDialog()
            val bundle = Bundle()
            bundle.putInt("OPEN_MEMBER_PASS_KEY", openMemberType)
            openMemberDialog.arguments = bundle
            return openMemberDialog
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_open_vip_close->{
                dismissAllowingStateLoss()
            }
            R.id.tv_open_vip_action->{
                // Clearing the flag before dismissing stops the pause in onPause from stopping the
                // Iflytek voice while the purchase page opens.
                stopIflytekVoice = false
                biz?.recordPoint("VIPOpenViewOpen")
                KsUriRouter.startRnUri(context,"RNMemberPurchase","")
                dismissAllowingStateLoss()
            }
            R.id.flow_go_login->{
                // The callback only defers to the base class, and the dialog is dismissed at once
                // without waiting for the login result.
                KsRouterHelper.login().login(loginResultCallBack = object : LoginResultCallBack(){
                    override fun loginSuccess() {
                        super.loginSuccess()
                    }
                })
                dismissAllowingStateLoss()
            }

            R.id.iv_open_member_ad->{
                // The ad only reacts when biz has both a page and params; otherwise the tap is
                // ignored and the dialog stays open.
                if(!TextUtils.isEmpty(biz?.getPage()) && !TextUtils.isEmpty(biz?.getParams())){
                    // 若时家长中心->h5已有家长验证界面，再点击开通会员ad，不需要再弹框，否则出现两层家长验证页面
                    if (RecordLockPageStackManage.isExist(
                            "RNParentsCenter",
                            "RNMemberPurchase")){
                        // Opens the H5 page directly, with no second verification step, from this
                        // fragment's activity.
                        KsUriRouter.startH5Uri(activity, biz?.getPage(), biz?.getParams())
                    }else{
                        stopIflytekVoice = false
                        KsRouterHelper.mineProvider()
                            ?.showParentVerifyDialog(
                                hashMapOf<String, Any>(
                                    Pair("page", biz?.getPage() ?: ""),
                                    Pair("params", biz?.getParams() ?: "")
                                ),
                                object : ParentVerifyResultCallBack() {
                                    // Runs after this dialog has already been dismissed, so the
                                    // page is started from the resumed top activity, using the
                                    // page and params passed in the map above.
                                    override fun verifySuccess(result: HashMap<String, Any>?) {
                                        super.verifySuccess(result)
                                        ActivityTaskManager.getInstance().resumedTopActivity?.apply {
                                            KsUriRouter.startH5Uri(this,result?.get("page").toString(),result?.get("params").toString())
                                        }
                                    }
                                })
                    }
                    // Dismisses in both branches, without waiting for verification to finish.
                    dismissAllowingStateLoss()
                }
            }
        }
    }
}

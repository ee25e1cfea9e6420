/*
 * Lets a signed-in user browse a horizontal list of header portraits, preview one in the circular
 * avatar and apply it, sending non-members to a membership dialog unless the picked item is free.
 * initData asks the view model for the list and draws the profile header. startObserve turns the
 * list result into adapter data, with the current portrait checked and scrolled to, and turns the
 * upload result into a toast, a button refresh and an account re-query. Adapter clicks update
 * selectedHeadImgId, headImgUrl and exchangeType, which the set button and onResume read later,
 * while headImgId holds the portrait the account currently uses.
 */
package com.ks.picturebooks.mine.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ks.base.ui.KSTextView
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.request.AccountQueryRequest
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.bean.MineHeaderPortraitBean
import com.ks.picturebooks.mine.util.TopSmoothScroller
import com.ks.picturebooks.mine.viewmodel.MineViewModel
import com.ks.picturebooks.mine.weight.HeaderPortraitSettingSuccessToastView
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.router.KsRouterHelper
import org.greenrobot.eventbus.EventBus

/**
 * Registered under the mine-head route path so the router can open this screen by path.
 */
@Route(path = RouterPath.Mine.MINE_HEAD)
class MineHeaderPortraitActivity : AbsActivity<MineViewModel>(), OnClickHeaderPortraitListListener,
    View.OnClickListener {

    /**
     * Created once in initRecyclerView and reused for every scroll; while it is null,
     * smoothScrollToCheckedPosition passes null to the layout manager.
     */
    private var mScroller: TopSmoothScroller? = null

    /**
     * Captured by updateUi from isVip(); onResume only rechecks membership while this is false, so
     * the header is redrawn when a non-member returns as a member.
     */
    private var isOpenMember = false
    /**
     * URL of the last tapped portrait; it is uploaded together with selectedHeadImgId and shown
     * again by onResume.
     */
    private var headImgUrl = ""
    /**
     * Id of the portrait the account uses, copied from the login user in updateUi and replaced by
     * selectedHeadImgId after a successful upload; it decides the checked item and whether the set
     * button shows.
     */
    private var headImgId: String? = ""
    /**
     * Stays empty until the first tap, which is how onResume chooses between redrawing from the
     * account and redrawing the pending selection.
     */
    private var selectedHeadImgId = ""
    private var exchangeType: String? = ""//"free"：免费

    /**
     * Recomputed only when the tapped id differs from headImgId; when true, a non-member can
     * upload without the membership dialog.
     */
    private var isFree = false

    override fun initData() {
        // The list arrives later through headerPortraitListLiveData, and updateUi sets headImgId,
        // which is what the list is matched against.
        vm.queryHeaderPortraitListData()
        updateUi()
    }

    override fun initView() {
        super.initView()
        // Both views are handled in onClick.
        findViewById<KSTextView>(R.id.tv_setting_header).setOnClickListener(this)
        findViewById<KSTextView>(R.id.tv_open_vip_action).setOnClickListener(this)
        initRecyclerView()
    }

    override fun getLayoutResId(): Int = R.layout.mine_head_portrait_act

    override fun startObserve() {
        with(vm) {
            // Failed results and null lists are ignored, so the adapter keeps its previous data.
            headerPortraitListLiveData.observe(
                this@MineHeaderPortraitActivity, Observer { result ->
                    if (result.success) {
                        result.dataInfo?.list?.let { updateAdapter(it) }
                    }
                })
            upHeaderPortraitLiveData.observe(this@MineHeaderPortraitActivity) { result ->
                if (result.success) {
                    // The selection becomes current before the button refresh, so the ids match
                    // and the set button is hidden.
                    headImgId = selectedHeadImgId
                    val setSuccessToast =
                        findViewById<HeaderPortraitSettingSuccessToastView>(R.id.cl_setting_success)
                    setSuccessToast.show()
                    settingHeaderButtonUiChange(headImgId, "")
                    // Refreshes the stored account so the new head image reaches the login holder;
                    // on code 0 the user and vip info are reset only for a non-empty userId, but
                    // event 1002 is posted either way.
                    AccountQueryRequest().accountQuery(resultCallBack = object : LoginResult<AccoutInfo> {
                        override fun onResultBegin() {
                        }

                        override fun onResultOver() {
                        }

                        override fun onResult(t: AccoutInfo?, code: Int, msg: String?) {
                            if (code != 0) return
                            if (t?.user?.userId?.isNullOrEmpty() == false) {
                                LoginHolder.reSetInfo(t.user, t.vip, null)
                            }
                            EventBus.getDefault().post(LoginEventType(1002))
                        }

                    })
                } else {
                    // Failure reuses the same toast view with a failure message.
                    val setSuccessToast =
                        findViewById<HeaderPortraitSettingSuccessToastView>(R.id.cl_setting_success)
                    setSuccessToast.show("头像设置失败了~")
                }
            }
        }
    }

    /**
     * Defaults to the login user's stored image; onResume passes headImgUrl to show a selection
     * that has not been uploaded.
     */
    private fun updateUi(headerUrl: String? = KsRouterHelper.loginProvider()?.user?.user?.headImgUrl) {
        val loginProvider = KsRouterHelper.loginProvider()
        isOpenMember = loginProvider?.isVip() ?: false //是否是会员
        // The badge versus open-member button depends on vipStatus equal to "1", a separate check
        // from the isVip() used for isOpenMember.
        if (loginProvider?.userVip?.vipStatus == "1") {
            findViewById<AppCompatImageView>(R.id.iv_vip).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_vip).setImageResource(R.drawable.common_icon_vip_default)
            findViewById<KSTextView>(R.id.tv_open_vip_action).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_vip).visibility = View.GONE
            findViewById<KSTextView>(R.id.tv_open_vip_action).visibility = View.VISIBLE
            // Records an exposure of the open-member entry each time this branch runs.
            AnalysisBehaviorPointRecorder.instance.pointProvider?.trackVIPOpenEnterShow(
                getPageCode(this), KsRouterHelper.loginProvider()?.user?.vip?.vipStatus,
                getSourceCode(this)
            )
        }
        // Without a logged-in user, nickname, headImgId and avatar are left unchanged.
        loginProvider?.user?.user?.apply {
            findViewById<KSTextView>(R.id.tv_mine_nickname)?.text =
                if (TextUtils.isEmpty(nickname)) "" else nickname
            // Qualified with the activity so the user's headImgId is copied into the field instead
            // of assigned to itself.
            this@MineHeaderPortraitActivity.headImgId = this.headImgId
            KsLoader.loadCircle(
                this@MineHeaderPortraitActivity,
                findViewById<AppCompatImageView>(R.id.iv_mine_header_pic), headerUrl,
                R.drawable.home_pic_mine_default, R.drawable.home_pic_mine_default,
                ImageSize(68, 68)
            )
        }
    }

    private fun initRecyclerView() {
        mScroller = TopSmoothScroller(this)
        findViewById<RecyclerView>(R.id.rlv_header)?.let {
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // Starts with an adapter holding only the context and listener; updateAdapter fills it
            // when data arrives.
            it.adapter = MineHeaderPortraitAdapter(this, this@MineHeaderPortraitActivity)
        }
    }

    private fun updateAdapter(headerPortraitBeans: List<MineHeaderPortraitBean>?) {
        if (headerPortraitBeans == null) {
            return
        }
        val queryCheckedHeaderDataPosition =
            queryCheckedHeaderDataPosition(headerPortraitBeans) //获取到当前选中的头像的index
        // A result of -1 or one out of range leaves every item unchecked.
        if (headerPortraitBeans.size > queryCheckedHeaderDataPosition && queryCheckedHeaderDataPosition >= 0) {
            headerPortraitBeans[queryCheckedHeaderDataPosition].isCheck = true
        }
        // Reuses the existing adapter when it is a MineHeaderPortraitAdapter, otherwise builds a
        // new one with the data.
        if (findViewById<RecyclerView>(R.id.rlv_header)?.adapter != null && findViewById<RecyclerView>(
                R.id.rlv_header
            )?.adapter is MineHeaderPortraitAdapter
        ) {
            (findViewById<RecyclerView>(R.id.rlv_header)?.adapter as MineHeaderPortraitAdapter).updateData(
                headerPortraitBeans.toMutableList(), queryCheckedHeaderDataPosition
            )
        } else {
            findViewById<RecyclerView>(R.id.rlv_header)?.adapter = MineHeaderPortraitAdapter(
                this, this@MineHeaderPortraitActivity, headerPortraitBeans.toMutableList(),
                queryCheckedHeaderDataPosition
            )
        }
        // Position 0 is already at the start and -1 means no match, so only positive positions
        // scroll.
        if (queryCheckedHeaderDataPosition > 0) {
            smoothScrollToCheckedPosition(queryCheckedHeaderDataPosition)
        }
    }

    private fun smoothScrollToCheckedPosition(position: Int) {
        // The shared scroller is retargeted and handed to the layout manager for each scroll.
        mScroller?.targetPosition = position
        findViewById<RecyclerView>(R.id.rlv_header)?.layoutManager?.startSmoothScroll(mScroller)
    }

    /**
     * 获取到当前选中的头像的index
     */
    private fun queryCheckedHeaderDataPosition(headerPortraitBeans: List<MineHeaderPortraitBean>?): Int {
        // Example: with headImgId "b" and virtualIds [a, b, c] the loop returns 1; empty
        // virtualIds never match, so an empty headImgId yields -1.
        if (headerPortraitBeans == null || headerPortraitBeans.isEmpty()) {
            return -1
        }
        for (index in headerPortraitBeans.indices) {
            if (!TextUtils.isEmpty(headerPortraitBeans[index].virtualId)
                && headerPortraitBeans[index].virtualId == headImgId
            ) {
                return index
            }
        }
        return -1
    }

    override fun onClickHeaderPortrait(headerPortraitBean: MineHeaderPortraitBean?) {
        // String templates turn a null bean or field into the text "null", not an empty string.
        selectedHeadImgId = "${headerPortraitBean?.virtualId}"
        headImgUrl = "${headerPortraitBean?.backGroundImg}"
        // Only previews the avatar; nothing is uploaded until the set button is pressed.
        KsLoader.loadCircle(
            this@MineHeaderPortraitActivity,
            findViewById<AppCompatImageView>(R.id.iv_mine_header_pic), headerPortraitBean?.backGroundImg,
            R.drawable.home_pic_mine_default, R.drawable.home_pic_mine_default,
            ImageSize(68, 68)
        )
        settingHeaderButtonUiChange(headerPortraitBean?.virtualId, headerPortraitBean?.exchangeType)
    }

    private fun settingHeaderButtonUiChange(virtualId: String?, type: String?) {
        exchangeType = type
        // Example: after a successful upload both ids are equal, so the button hides; tapping
        // another portrait shows it again.
        if (virtualId != headImgId) {  // 如果当前的头像和点击的头像不同的话，显示具置成头像的按钮，否则隐藏
            findViewById<KSTextView>(R.id.tv_setting_header).visibility = View.VISIBLE
            isFree = type == "free"
            val loginProvider = KsRouterHelper.loginProvider()
            if (loginProvider?.isVip() != true && !isFree) {
                findViewById<KSTextView>(R.id.tv_setting_header).text = "使用头像"
            } else {
                findViewById<KSTextView>(R.id.tv_setting_header).text = "使用头像"
            }
        } else {
            findViewById<KSTextView>(R.id.tv_setting_header).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Only users who were not members at the last updateUi are rechecked, for example after
        // returning from the purchase page.
        if (!isOpenMember) {
            //是否是会员
            val loginProvider = KsRouterHelper.loginProvider()
            if (loginProvider?.isVip() == true) {
                if (selectedHeadImgId.isEmpty()) {
                    updateUi()
                } else {
                    updateUi(headImgUrl)
                    // Restores the pending selection's button state with its saved exchange type.
                    settingHeaderButtonUiChange(selectedHeadImgId, exchangeType)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_setting_header -> {
                val loginProvider = KsRouterHelper.loginProvider()
                // Without a logged-in user the set button does nothing.
                loginProvider?.let {
                    if (it.isVip()) { //是 vip
                        // Members may apply any portrait directly.
                        vm.uploadHeaderPortraitData(headImgUrl, selectedHeadImgId)
                    } else {
                        // Non-members get the membership dialog for non-free portraits; free ones
                        // upload directly.
                        if (!isFree) { //开通 vip
                            val mineProvider = KsRouterHelper.mineProvider()
                            mineProvider?.showOpenMemberDialog(OPEN_MEMBER_TYPE.HEAD_PAGE.type)
                        } else {
                            vm.uploadHeaderPortraitData(headImgUrl, selectedHeadImgId)
                        }
                    }
                }
            }
            R.id.tv_open_vip_action -> {
                // The vip status falls back to "0" when there is no login provider or vip info.
                AnalysisBehaviorPointRecorder.instance.pointProvider?.trackVIPOpenEnter(
                    getPageCode(this),
                    KsRouterHelper.loginProvider()?.userVip?.vipStatus ?: "0",
                    getSourceCode(this)
                )
                // Opens the member purchase page with empty parameters; onResume picks up a new
                // membership on return.
                KsUriRouter.startRnUri(
                    this@MineHeaderPortraitActivity, "RNMemberPurchase",
                    ""
                )
            }
        }
    }

}

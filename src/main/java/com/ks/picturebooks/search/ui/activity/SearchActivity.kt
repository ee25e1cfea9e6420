/*
 * Hosts a SearchFragment in fragmentContainer and passes it the group_id extra from the launching
 * intent. After recreation it reuses the fragment the fragment manager has restored, so the field
 * and the attached fragment stay the same object. The activity watches each touch-up. When an
 * EditText has focus and the touch lands outside it, the activity hides the soft keyboard if the
 * window looks shrunk by it. Otherwise it asks the fragment to clear focus when the fragment's tip
 * view is showing and should be hidden. Bus events let other code close the keyboard or show a
 * dialog that sends the user to this app's settings page to grant permissions.
 */
package com.ks.picturebooks.search.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.ktx.ext.toast
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.router.RouterPath
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.event.SearchCloseKeyboardEvent
import com.ks.picturebooks.search.event.SearchShowPermissionTipEvent
import com.ks.picturebooks.search.ui.fragment.SearchFragment

import dagger.hilt.android.AndroidEntryPoint

import org.greenrobot.eventbus.Subscribe

@Route(path = RouterPath.Search.PAGE_SEARCH)
@AndroidEntryPoint(AbsActivity::class)
class SearchActivity : Hilt_SearchActivity<AppGlobeViewModule>(),IShowMiniPlayer {
    private var groupId: String? = null
    /**
     * This starts as a fresh instance, and initData swaps it for a restored one when there is one;
     * dispatchTouchEvent calls into it, so it must be the fragment that is actually attached.
     */
    private var searchFragment: SearchFragment = SearchFragment()

    override fun getLayoutResId(): Int {
        return R.layout.activity_search
    }



    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun isMonitNetworkChange(): Boolean {
        return true
    }

    override fun startObserve() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // This fires on every resume, including the return from the settings page opened by the
        // permission dialog.
        AnalysisBehaviorPointRecorder.instance.pointProvider?.trackSearchShow(getPageCode(), getSourceCode())
    }

    override fun initData() {
        groupId = intent.getStringExtra("group_id" )
        // After recreation the fragment manager has already re-added the fragment. Adding a new
        // one would stack two, so the restored one is kept and its saved arguments are left as
        // they are.
        val restored = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? SearchFragment
        if (restored != null) {
            searchFragment = restored
            return
        }
        val bundle = Bundle()
        bundle.putString("group_id", groupId)
        searchFragment.arguments = bundle

        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // the transaction can then be lost.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, searchFragment)
            .commitAllowingStateLoss()
    }

    private fun  showPermissionTip( ){
        val builder = AlertDialog.Builder(this)
        builder.setMessage("在设置-应用-权限管理中开启相关权限，以正常使用功能。")
        builder.setCancelable(true)
        builder.setPositiveButton("去设置") { dialog, which ->
            val intent = Intent()
            intent.action =  ("android.settings.APPLICATION_DETAILS_SETTINGS")
            // The package: URI points the settings screen at this app's own details page.
            intent.data =  (Uri.parse( "package:" + packageName))
            startActivity(intent)
            dialog?.dismiss()
        }
        builder.setNegativeButton("取消") { dialog, which ->
            toast("语音授权被拒，无法使用语音搜索功能")
            dialog?.dismiss()
        }
        builder.show()
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // Only ACTION_UP is examined. Every event, this one included, is still passed to super
        // afterwards, so views receive it as usual.
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            val v = currentFocus
            v?.run {
                // Hiding the keyboard takes priority: the tip-view branch is reached only when the
                // keyboard is judged hidden. Non-EditText focus never reaches either branch.
                if (isSoftShowing() && isShouldHideInput(v, motionEvent)) {
                    closeKeyboard(v)
                }else if(isShouldHideInput(v, motionEvent)
                    && searchFragment.isTipViewShowing()
                    && searchFragment.isShouldHideTipView(motionEvent)){
                    searchFragment.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * Returns true only when the focus is an EditText and the touch is strictly outside its window
     * bounds. For example, a field at left 40, top 100, width 600, height 80 spans y 100 to 180: a
     * touch at y 150 gives false, and one at y 180 gives true, because edges count as outside.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // 如果焦点不是EditText则忽略
        return false
    }

    private fun closeKeyboard(v: View) {
        val iMM = v.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        iMM.hideSoftInputFromWindow(
            v.windowToken,
            0
        )
    }

    //弹起键盘时ui布局会变化，可根据此种方式判断键盘是否显示
    private fun isSoftShowing(): Boolean {
        //获取当屏幕内容的高度
        val screenHeight = window.decorView.height
        //获取View可见区域
        val rect = Rect()
        // For example, with a decor height of 2400 the limit is 1600. A visible bottom of 1400
        // while the keyboard is up gives true, and 2400 with no keyboard gives false.
        window.decorView.getWindowVisibleDisplayFrame(rect)
        //可见区域底部小于屏幕高度的2/3时认为键盘已弹起
        return screenHeight *2/3 > rect.bottom
    }

    @Subscribe
    public fun onSearchCloseKeyboardEvent(event: SearchCloseKeyboardEvent) {
        val v = currentFocus
        v?.run {
            if (isSoftShowing() ){
                closeKeyboard(v)
            }
        }
    }

    @Subscribe
    public fun onSearchShowPermissionTipEvent(event: SearchShowPermissionTipEvent) {
        showPermissionTip()
    }
}

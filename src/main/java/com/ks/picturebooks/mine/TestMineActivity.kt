/*
 * Test screen for the mine module. Each public method takes a View and triggers one feature,
 * either through the mine provider from KsRouterHelper or by starting another activity. Provider
 * calls use safe calls, so when mineProvider() returns null the action quietly does nothing. The
 * layout comes from test_mine_act, and initData and startObserve are empty, so the screen keeps no
 * state of its own. A private helper sets up a transparent status bar, with branches by API level.
 */
package com.ks.picturebooks.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.mine.ui.activity.MineHeaderPortraitActivity
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.router.KsRouterHelper

class TestMineActivity : AbsActivity<AppGlobeViewModule>() {
    override fun getLayoutResId(): Int {
        return R.layout.test_mine_act
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    fun watch(view : View){
        // Turns watch mode on through the provider. stopWatch below passes only false and leaves
        // out the second argument.
        KsRouterHelper.mineProvider()?.watchModeToggle(true,10L)
    }

    fun stopWatch(view : View){
        KsRouterHelper.mineProvider()?.watchModeToggle(false)
    }


    fun blueLightSkip(view : View){
        startActivity(Intent(this, TestMineBlueActivity::class.java))
    }

    fun parentLock(view : View){
        // The callback reports the result with a short toast. Each override calls super first, so
        // the base ParentVerifyResultCallBack handling still runs.
        KsRouterHelper.mineProvider()?.showParentVerifyDialog(
            parentVerifyResultCallBack = object : ParentVerifyResultCallBack() {
                override fun verifySuccess(map: HashMap<String?, Any?>?) {
                    super.verifySuccess(map)
                    Toast.makeText(this@TestMineActivity, "验证成功", Toast.LENGTH_SHORT).show()
                }

                override fun verifyError() {
                    super.verifyError()
                    Toast.makeText(this@TestMineActivity, "验证失败", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    fun mineHeader(view : View){
        startActivity(Intent(this,MineHeaderPortraitActivity::class.java))
    }

    fun openMember(view : View){//弹出会员开通弹框
         // Passes the type value of OPEN_MEMBER_TYPE.HEAD_PAGE rather than the constant itself.
         KsRouterHelper.mineProvider()?.showOpenMemberDialog(OPEN_MEMBER_TYPE.HEAD_PAGE.type)
    }




    /**
     * 设置全透明状态栏
     */
    private fun setStatusBarFullTransparent(activity: Activity) {
        // On API 21 and up, the translucent flag is cleared so it cannot overlay a tinted bar, and
        // the layout is extended under the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for statusBarColor to take effect, so the bar becomes fully transparent. On API 19 and
        // 20 only the translucent flag is available, which gives a semi-transparent bar instead.
        // Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            val window = activity.window
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)


            //布局延伸到状态栏下方
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色
            window.statusBarColor = Color.TRANSPARENT


        } else if (Build.VERSION.SDK_INT >= 19) {//19表示4.4
            val window = activity.window
            //设置状态栏半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }






}

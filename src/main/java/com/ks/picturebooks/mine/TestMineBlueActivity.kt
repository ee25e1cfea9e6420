/*
 * Test screen for the blue-light toggle. On startup it initialises the WatchModeProvider
 * singleton. A click handler flips a flag kept in MMKV under BLUE_LIGHT_TOGGLE, so the state
 * survives restarts. The button label is updated to match before blueLightToggle is invoked.
 */
package com.ks.picturebooks.mine

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.mine.watch.provider.WatchModeProvider

class TestMineBlueActivity : AbsActivity<AppGlobeViewModule>() {
    override fun getLayoutResId(): Int {
        return R.layout.test_mine_blue_act
    }

    override fun initData() {
        val watch = WatchModeProvider.getInstance()
        watch.initWatchMode()
    }

    override fun startObserve() {
    }

    fun testBlue(view : View){
        // A missing key reads as false. Turning the flag off removes the key instead of storing
        // false, so absent and false mean the same thing. Example: the first click finds nothing,
        // stores true and shows the on label; the second click removes the key again.
        val isOpen = MMKvUtils.get("BLUE_LIGHT_TOGGLE",false) as Boolean
        if(isOpen){
            MMKvUtils.remove("BLUE_LIGHT_TOGGLE")
            findViewById<Button>(R.id.blue_text)?.text ="蓝光弱化->关"
        }else{
            MMKvUtils.put("BLUE_LIGHT_TOGGLE",true)
            findViewById<Button>(R.id.blue_text)?.text ="蓝光弱化->开"
        }
        // Runs after the store is updated, so it sees the new state. The label update uses a safe
        // call, so a missing blue_text button does not stop the toggle.
        blueLightToggle()

    }

    /**
     * 设置全透明状态栏
     */
    private fun setStatusBarFullTransparent(activity: Activity) {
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

/*
 * Shows the IP/gift list as a speech-bubble dialog just above an anchor view, with system bars
 * hidden. onCreate binds the list and then positions the window from the anchor's screen
 * coordinates and the content's measured size. Item clicks are forwarded to a listener set through
 * setItemClickListener. Touches outside the decor view, or on the bubble edge, close the dialog.
 */
package com.ks.picturebooks.audio.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.bean.IpGiftBean
import com.ks.picturebooks.audio.ui.adapter.IpGiftAdapter
import com.ks.picturebooks.base.utils.ScreenUtil
import com.xujiaji.happybubble.BubbleLayout

/**
 * IP gift列表dialog
 */
class GiftDialog(context: Context, val data:List<IpGiftBean>, val attachView: View) :
    Dialog(context, R.style.bubble_dialog) {
    private var giftAdapter: IpGiftAdapter =
        IpGiftAdapter()
    private var listener: OnItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ip_gift_list_new)
        setList()
        setLocation()
        setCancelable(true)
    }

    private fun setList(){
        findViewById<RecyclerView>(R.id.clv_ip_gift).adapter = giftAdapter
        giftAdapter.setNewInstance(data.toMutableList())
        // The lambda reads listener at click time, so the listener may be set before or after the
        // dialog is created. Clicks are ignored while it is null.
        giftAdapter.setOnItemClickListener { adapter, view, position ->
            listener?.onItemClick(adapter,view,position)
        }
    }

    private fun setLocation(){
        // Measuring with a spec of 0 (unspecified) gives the content its natural size before it is
        // laid out.
        findViewById<RelativeLayout>(R.id.rl_root).measure(0, 0)
        val measuredWidth = findViewById<RelativeLayout>(R.id.rl_root).measuredWidth
        val measuredHeight =findViewById<RelativeLayout>(R.id.rl_root).measuredHeight

        val point = IntArray(2)
        attachView.getLocationOnScreen(point)
        // Centres the dialog on the anchor. For an anchor at x=1000 that is 100 wide and a dialog
        // 400 wide, x = 1000 - 200 + 50 = 850. y puts the bottom of the dialog above the anchor's
        // top, shifted down by 8dp.
        val x = point[0] - measuredWidth /2 +attachView.width/2+0 //偏移量是自己ui确定值
        val y = point[1]-measuredHeight+context.resources.getDimension(R.dimen.ks_dp_8).toInt() //偏移量是自己ui确定值
        var realX = x
        // Only the right edge is clamped. With the anchor at 1200, x becomes 1050, and 1050 + 400
        // > 1280 on a 1280 px screen, so realX is 880.
        if (realX+measuredWidth>ScreenUtil.getFullActivityWidth(context)){
            realX = ScreenUtil.getFullActivityWidth(context) - measuredWidth
        }
        // Points the bubble arrow at the anchor's centre relative to the clamped left edge, minus
        // 3dp. In the clamped example that is 1250 - 880 - dp3.
        findViewById<BubbleLayout>(R.id.bl_content).setLookPosition(point[0] + attachView.getWidth()/2 - realX - context.resources.getDimension(R.dimen.ks_dp_3).toInt())
        findViewById<BubbleLayout>(R.id.bl_content).setOnClickEdgeListener(BubbleLayout.OnClickEdgeListener {
            // 点击到边缘
            if (isShowing){
                dismiss()
            }
        })
        val attrs = window!!.attributes
        // 这里可以设置对话框的X轴和Y轴
        attrs.x = realX
        attrs.y = y
        // 一般用来指定对话框需要停靠的位置，比如在上下左右4个边上，或者中间
        attrs.gravity = Gravity.LEFT or Gravity.TOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the window extend into the display cutout on the short edges, so screen
            // coordinates are not shifted on notched devices.
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window!!.attributes = attrs
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val window = window ?: return false
        val decor = window.decorView

        // Consumes the touch only when it closes the dialog. Other touches return false.
        return if (isShowing && shouldCloseOnTouch(event, decor)) {
            cancel()
            true
        } else
            false
    }

    private fun shouldCloseOnTouch(event: MotionEvent, decorView: View): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        //当点击位置处于对话框外则关闭对话框
        return x <= 0 || y <= 0 || x > decorView.width || y > decorView.height
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    //状态栏隐藏
    override fun show() {
        val window =window!!
        // Staying unfocusable while shown keeps the window from taking focus at the moment it
        // appears. Immersive flags are applied only after super.show() creates the decor view, and
        // the flag is then cleared so the dialog becomes focusable again.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}

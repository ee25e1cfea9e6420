/*
 * Uses XPopup to show the same bubble list above an anchor, computing the offsets itself. The list
 * is bound in init, and showPop measures the popup, places the bubble arrow and shows it through
 * XPopup without animation. It is marked deprecated in favour of GiftDialog.
 */
package com.ks.picturebooks.audio.ui.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.bean.IpGiftBean
import com.ks.picturebooks.audio.ui.adapter.IpGiftAdapter
import com.ks.picturebooks.base.utils.ScreenUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.PositionPopupView
import com.xujiaji.happybubble.BubbleLayout

/**
 * IP gift列表dialog
 */
@Deprecated(message = "由于XPop偏移不支持刘海屏，自定义详见GiftDialog")
class GiftDialogView(context: Context, val data:List<IpGiftBean>):PositionPopupView(context) {

    private var giftAdapter: IpGiftAdapter
    private var listener: OnItemClickListener? = null

    init {
        giftAdapter = IpGiftAdapter()
        // Calling findViewById in init relies on the superclass constructor having already placed
        // the layout from getImplLayoutId.
        findViewById<RecyclerView>(R.id.clv_ip_gift).adapter = giftAdapter
        giftAdapter.setNewInstance(data.toMutableList())
        giftAdapter.setOnItemClickListener { adapter, view, position ->
            listener?.onItemClick(adapter,view,position)
        }
    }

    override fun getImplLayoutId(): Int{
        return R.layout.dialog_ip_gift_list_new
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun showPop(attachView: View){
        val point = IntArray(2)
        attachView.getLocationOnScreen(point)
        //偏移量
        measure(0, 0);
        val x = point[0] - measuredWidth /2 +attachView.width/2+0 //偏移量是自己ui确定值
        val y = point[1]-measuredHeight+context.resources.getDimension(R.dimen.ks_dp_8).toInt() //偏移量是自己ui确定值
        var realX = x
        if (realX+measuredWidth>ScreenUtil.getFullActivityWidth(context)){
            realX = ScreenUtil.getFullActivityWidth(context) - measuredWidth
        }
        // Unlike GiftDialog, the 3dp adjustment is added here rather than subtracted. realX is
        // used only for the arrow and is not passed to XPopup.
        findViewById<BubbleLayout>(R.id.bl_content).setLookPosition(point[0] + attachView.getWidth()/2 - realX +context.resources.getDimension(R.dimen.ks_dp_3).toInt())
        // Only the vertical offset y goes to XPopup, and offsetX stays 0. isDestroyOnDismiss
        // releases the popup after one use, so each display needs a new instance.
        XPopup.Builder(context)
            .customAnimator(XPopNoAnim(this))
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .hasStatusBarShadow(false)
            .hasNavigationBar(false)
            .offsetX(0)
            .offsetY(y)
            .isClickThrough(false)
            .enableDrag(false)
            .hasShadowBg(false)
            .asCustom(this)
            .show()
    }
}

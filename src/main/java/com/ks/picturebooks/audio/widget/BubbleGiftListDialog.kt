/*
 * Bubble-shaped popup placed at Position.TOP that shows a list of IP gifts in a RecyclerView. The
 * init block inflates the layout, binds the single IpGiftAdapter, sets a vertical offset from the
 * status bar height, and styles a white BubbleLayout with shadow, radius and arrow size. Callers
 * fill the list with setIpGiftData, read it back with getData and attach item clicks to the same
 * adapter. show keeps the window unfocusable while it appears and applies immersive flags before
 * restoring focus.
 */
package com.ks.picturebooks.audio.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ks.ktx.ext.px2dp
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.bean.IpGiftBean
import com.ks.picturebooks.audio.ui.adapter.IpGiftAdapter
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import com.xujiaji.happybubble.Util

/**
 * IP礼物列表弹框
 * 已废弃，详见GiftDialog
 */
@Deprecated("这傻BubbleDialog也不知道为啥总是对不准，不用了， 自定义详见GiftDialog")
class BubbleGiftListDialog(context: Context) : BubbleDialog(context) {

  /**
   * Holds the inflated list view; assigned once in init before any other use.
   */
  private var mViewHolder: ViewHolder

  private var giftAdapter: IpGiftAdapter = IpGiftAdapter()

  init {
    setTransParentBackground()
    setPosition(Position.TOP)
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_ip_gift_list, null)
    mViewHolder = ViewHolder(view)
    mViewHolder.clv_ip_gift.adapter = giftAdapter
    setBubbleContentView(view)
    // The status bar height is converted from px to dp and 5 is added before being used as the
    // bubble's Y offset.
    setOffsetY(context.px2dp(Util.getStatusHeight(context)) + 5)
    val bubbleLayout = BubbleLayout(context)
    bubbleLayout.bubbleColor = context.resources.getColor(R.color.white)
    bubbleLayout.shadowColor = context.resources.getColor(R.color.color_332344bd)
    bubbleLayout.setLookWidth(context.resources.getDimension(R.dimen.ks_dp_15).toInt())
    bubbleLayout.setLookLength(context.resources.getDimension(R.dimen.ks_dp_15).toInt())
    bubbleLayout.setBubbleRadius(context.resources.getDimension(R.dimen.ks_dp_15).toInt())
    bubbleLayout.setShadowRadius(context.resources.getDimension(R.dimen.ks_dp_10).toInt())
    setBubbleLayout(bubbleLayout)
  }

  override fun show() {
    //弹出时先不获取焦点，保持沉浸式全屏，显示后再恢复焦点
    window!!.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
    // The window is shown while still unfocusable, so the popup does not take focus at the moment
    // it appears.
    super.show()
    // Applied to the popup's own window so it also hides the status and navigation bars, with
    // sticky immersive behaviour.
    window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    // Focus is allowed again only after the immersive flags are already set on the showing window.
    window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
  }

  fun setIpGiftData(data: MutableList<IpGiftBean>) {
    // Replaces the whole list shown; getData returns whatever list the adapter currently holds.
    giftAdapter.setNewInstance(data)
  }

  fun getData(): MutableList<IpGiftBean> {
    return giftAdapter.data
  }

  fun setItemClickListener(onItemClickListener: OnItemClickListener) {
    giftAdapter.setOnItemClickListener(onItemClickListener)
  }


  private class ViewHolder internal constructor(rootView: View) {
    var clv_ip_gift: RecyclerView = rootView.findViewById(R.id.clv_ip_gift)

  }
}

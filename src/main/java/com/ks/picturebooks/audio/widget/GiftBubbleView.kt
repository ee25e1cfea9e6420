/*
 * Single gift bubble that inflates its own layout and shows a circular avatar and gift image
 * loaded through KsLoader. An optional background can be shown behind the gift. GiftBubbleLayout
 * creates it, sets its content and animates it.
 */
package com.ks.picturebooks.audio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ks.frame.imageload.KsLoader
import com.ks.picturebooks.audio.R

/**
 * 礼物气泡，显示头像和礼物图片
 */
class GiftBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  init {
    LayoutInflater.from(context).inflate(R.layout.widget_gift_bubble_view, this)
  }

  fun setContent(headerImg: String, giftImg: String, isShowGiftBg: Boolean = false) {
    KsLoader.loadCircle(context, findViewById<ImageView>(R.id.iv_gift), giftImg, -1, -1)
    KsLoader.loadCircle(context, findViewById<ImageView>(R.id.iv_header), headerImg, -1, -1)
    // INVISIBLE rather than GONE keeps the background's space, so the bubble's size is the same
    // either way.
    findViewById<View>(R.id.v_gift_bg).visibility = if (isShowGiftBg) VISIBLE else INVISIBLE
  }
}

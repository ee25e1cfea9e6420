/*
 * Header view that shows the user's avatar, VIP badge, name and age. setUserInfo reads the login
 * provider on every call and fills the views in one of two ways. For a logged-in user it uses the
 * user's data, with fallback strings for missing fields; otherwise it uses fixed logged-out
 * defaults.
 */
package com.ks.picturebooks.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.ks.base.ui.KSTextView
import com.ks.frame.imageload.KsLoader
import com.ks.picturebooks.R
import com.ks.picturebooks.router.KsRouterHelper

/**
 * 个人信息头部
 */
class UserHeadInfoView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    /**
     * All three constructors funnel here, so the child views exist before setUserInfo is called.
     */
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_head_info, this, true)
    }

    fun setUserInfo() {
        val mLoginProvider = KsRouterHelper.loginProvider()
        // A null provider is handled exactly like a logged-out user.
        if (mLoginProvider != null && mLoginProvider.isLogined) {
            val vipRes: Int
            val nickName: String?
            val age: String?
            KsLoader.loadCircle(
                context, findViewById<ImageView>(R.id.iv_header),
                mLoginProvider.user?.user?.headImgUrl,
                R.drawable.home_pic_mine_default, R.drawable.home_pic_mine_default
            )
            val isVip = mLoginProvider.isVip
            vipRes = if (isVip) {
                R.drawable.common_icon_vip_default
            } else {
                // A transparent color resource hides the badge while the image view keeps its
                // place.
                R.color.transparent
            }
            findViewById<ImageView>(
                R.id.iv_vip
            ).setImageResource(vipRes)
            nickName = mLoginProvider.user?.user?.nickname
            age = mLoginProvider.user?.user?.age
            // Names use isNullOrBlank but ages use isNullOrEmpty, so a name of spaces shows the
            // fallback while an age of spaces is shown as it is.
            if (nickName.isNullOrBlank()) {
                findViewById<KSTextView>(R.id.tv_name).text = resources.getString(R.string.home_no_name)
            } else {
                findViewById<KSTextView>(R.id.tv_name).text = nickName
            }
            if (age.isNullOrEmpty()) {
                findViewById<KSTextView>(R.id.tv_age).text = resources.getString(R.string.home_no_age)
            } else {
                findViewById<KSTextView>(R.id.tv_age).text = age
            }
        } else {
            // Logged out: default avatar, no badge, and placeholder strings in both text views.
            KsLoader.loadCircle(context, findViewById<ImageView>(R.id.iv_header), R.drawable.home_pic_mine_default)
            findViewById<ImageView>(
                R.id.iv_vip
            ).setImageResource(R.color.transparent)
            findViewById<KSTextView>(R.id.tv_name).text = resources.getString(R.string.home_baby)
            findViewById<KSTextView>(R.id.tv_age).text = resources.getString(R.string.home_please_login)
        }

    }
}

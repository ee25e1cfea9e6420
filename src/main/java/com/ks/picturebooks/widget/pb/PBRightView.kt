/*
 * Manages a side panel inflated into the activity's fl_content FrameLayout. show inflates the
 * layout once, attaches it if it is missing, then slides the content to translationX 0 while
 * fading the root background alpha from 0 to 255 over 200 ms. hide runs both animations in
 * reverse, and the end of the fade detaches the root view, so the next show adds it again. Tapping
 * the root calls hide, and the loading methods swap visibility between the progress bar and the
 * content.
 */
package com.ks.picturebooks.widget.pb

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ks.picturebooks.R

internal class PBRightView : Animator.AnimatorListener {

    private var rView: View? = null
    private var title: TextView? = null
    private var detailT: TextView? = null
    var content: View? = null
    private var progressBar: ProgressBar? = null

    private fun init(fl: FrameLayout) {
        rView = LayoutInflater.from(fl.context).inflate(R.layout.pb_right_content_layout, fl, false)
        content = rView?.findViewById(R.id.ll_content)
        title = rView?.findViewById(R.id.tv_content_name)
        detailT = rView?.findViewById(R.id.tv_content_detail)
        rView?.setOnClickListener { hide() }
        progressBar = rView?.findViewById(R.id.progressBar)
    }

    fun show(activity: AppCompatActivity) {
        if (activity.isFinishing) return
        val fl = activity.window.decorView.findViewById<FrameLayout>(R.id.fl_content)
        // 第一次创建view
        if (content === null) {
            init(fl)
        }
        // 添加到屏幕中
        if (fl.indexOfChild(rView) < 0) {
            fl.addView(rView)
        }
        // 开始动画，打开侧边栏
        content?.animate()
            ?.translationX(0f)?.setDuration(200)?.start()
        ObjectAnimator.ofInt(rView?.background, "alpha", 0, 255)
            .setDuration(200)
            .start()
    }

    fun setText(name: String, detail: String) {
        title?.text = name
        detailT?.text = detail
    }

    fun hide() {
        // Only a fully open panel (translationX exactly 0) animates out, so repeated hide calls,
        // or a hide during an animation, start no second animation.
        if (content !== null && content?.translationX == 0f) {
            content?.animate()
                ?.translationX(content?.width?.toFloat() ?: 0f)
                ?.setDuration(200)
                ?.start()
            ObjectAnimator.ofInt(rView?.background, "alpha", 255, 0).let { oba ->
                oba.setDuration(200)
                oba.addListener(this)
                oba.start()
            }
        }
    }

    fun showLoadingView() {
        progressBar?.visibility = View.VISIBLE
        content?.visibility = View.GONE
    }

    fun hideLoadingView() {
        progressBar?.visibility = View.GONE
        content?.visibility = View.VISIBLE
    }

    /**
     * Only the fade-out created in hide registers this listener; removing the view lets show find
     * it absent through indexOfChild and add it back.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (rView != null) {
            (rView?.parent as? ViewGroup)?.removeView(rView)
        }
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}

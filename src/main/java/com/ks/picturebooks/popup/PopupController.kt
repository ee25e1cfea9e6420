/*
 * Shows a single-page NewbieGuide that circles one anchor view and places a layout below it,
 * shifted upward by a computed offset. Clicking the highlight removes the guide through the
 * captured controller, then runs the caller's block. A private helper decodes an SVGA asset into
 * an SVGAImageView and starts it.
 */
package com.ks.picturebooks.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

object PopupController {
    private const val DEFAULT_LABEL = "default_label"

    /**
     * @param anthorView 锚TAG View
     * @param label 引导页标识
     */
    fun showPop(
        activity: Activity,
        anthorView: View,
        fingerGuideHeight: Int,
        label: String? = DEFAULT_LABEL,
        @LayoutRes layoutId: Int,
        block: (() -> Unit)? = null,
        isAlwaysShow: Boolean = true,
        listener: OnGuideChangedListener? = null
    ): Controller? {
        // A hidden anchor returns null before any guide is built, so the listener gets no
        // callbacks.
        if (anthorView.isShown.not()) return null
        // Declared first so the click lambda can capture it; the lambda reads it at click time,
        // after show() assigned it.
        var controller: Controller? = null
        // With measured height 200 and fingerGuideHeight 120: (200-120)/2 + 120 = 160, passed as
        // -160. Integer division drops half a pixel on odd differences.
        val half = ((anthorView.measuredHeight - fingerGuideHeight) / 2) + fingerGuideHeight
        val options = HighlightOptions.Builder()
            .setOnClickListener {
                controller?.remove()
                block?.invoke()
            }
            .setRelativeGuide(
                RelativeGuide(
                    layoutId, Gravity.BOTTOM, -half
                )
            )
            .build()

        val builder = NewbieGuide.with(activity)
            .setLabel(label ?: DEFAULT_LABEL)
            .alwaysShow(isAlwaysShow)
            .setOnGuideChangedListener(listener)
            .addGuidePage(
                GuidePage.newInstance().setEverywhereCancelable(true)
                    .setOnLayoutInflatedListener { view, controller ->

                    }
                    .addHighLightWithOptions(
                        anthorView, HighLight.Shape.CIRCLE, options
                    )
            )
        controller = builder.show()
        return controller
    }

    private fun showVGA(context: Context, svgaView: SVGAImageView, resStr: String) {
        // The view is changed only in onComplete; onError is empty, so a failed decode leaves it
        // untouched.
        SVGAParser(context).decodeFromAssets(resStr, object : SVGAParser.ParseCompletion {
            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                val drawable = SVGADrawable(svgaVideoEntity)
                svgaView.setImageDrawable(drawable)
                svgaView.startAnimation()
            }

            override fun onError() {}
        })
    }
}

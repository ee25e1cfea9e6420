/*
 * Renders the home navigation tabs, each with an icon, an optional bubble background and a title.
 * Icons ending in .svga are decoded and animated, and other icons go through KsLoader. A click
 * sends the tab's router to KsUriRouter as JSON and records a click event, and every bind records
 * a show event. The tab titled JoyStr gets special tracking: its holder is remembered for
 * getJoyViewByHolder and a click on it sets isJoyClicked. Both events use the current sourceCode,
 * which updateSourceCode can change.
 */
package com.ks.picturebooks.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.R
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.setFilterItemClickListener
import com.ks.picturebooks.channel.bean.Navigation
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeToolbarAdapter(val pageCode: String?, var sourceCode: String?) :
    BaseQuickAdapter<Navigation, BaseViewHolder>(R.layout.item_home_tab) {

    init {
        setFilterItemClickListener { _, _, position ->
            val item = getItem(position)
            // The joy flag is set even when the item has no router and no navigation happens.
            if(item?.title == JoyStr){
                joyViewClicked = true
            }

            item?.router?.let {
                // The router's page selects the target, and the whole router object is passed
                // along as its JSON parameter.
                KsUriRouter.startNativeUri(context,it.page,Gson().toJson(it))
                AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackHomeChannelClick(pageCode, sourceCode, item.navigationId,item.title)
            }
        }
    }


    /**
     * Holds the last holder bound to the joy tab, which may since have been recycled for another
     * tab.
     */
    private var joyViewHolder: BaseViewHolder? = null

    private var joyViewClicked = false

    val isJoyClicked get() = joyViewClicked

    companion object{
        const val JoyStr = "乐园"
    }

    fun getJoyViewByHolder(): View? {
        // The title is checked again because a recycled holder may now show a different tab; in
        // that case null is returned.
        if(joyViewHolder?.getView<TextView>(R.id.tv_tab)?.text.toString() == JoyStr){
            return joyViewHolder?.itemView
        }
        return null
    }

    override fun convert(holder: BaseViewHolder, item: Navigation) {
        // setGone(id, true) hides the view, so a null isShowTitle hides the whole tab root.
        holder.setGone(R.id.rl_root, item?.isShowTitle?.not() ?: true)
        holder.setGone(R.id.iv_tab_bg, item?.bubbleImg?.isNullOrEmpty() ?: true)

        item?.img?.let {
            // Only the icon gets the 38 size; the bubble further down is loaded without a size.
            loadImgOrSvga(it, holder.getView(R.id.iv_tab), ImageSize(38))
        }

        holder.setText(R.id.tv_tab, item?.title)

        if(item?.title == JoyStr){
            joyViewHolder = holder
        }

        item?.bubbleImg?.let {
            loadImgOrSvga(it, holder.getView(R.id.iv_tab_bg))
        }

        // Runs on every bind, including rebinds while scrolling, so one tab can report several
        // show events.
        GlobalScope.launch{
            AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackHomeChannelShow(pageCode, sourceCode, item?.navigationId, item?.title)
        }
    }

    /**
     * 加载图片或动画
     * @param url 地址
     * @param view 加载的view
     */
    private fun loadImgOrSvga(
        url: String,
        view: SVGAImageView,
        imageSize: ImageSize? = null
    ) {
        // The choice depends only on the URL suffix; any other URL is loaded as an image, using
        // comment_pic_default as both placeholder and error image.
        if (url.endsWith(".svga")) {
            SVGAParser(context).decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    view.setImageDrawable(drawable)
                    view.startAnimation()
                }

                // If parsing fails, the view keeps whatever it was showing before.
                override fun onError() {

                }
            })
        } else {
            KsLoader.loadImage(context,view,url,R.drawable.comment_pic_default,R.drawable.comment_pic_default,imageSize)
        }
    }

    /**
     * Changes only the tracking done by later clicks and binds; views that are already bound are
     * not redrawn.
     */
    fun updateSourceCode(source:String?) {
        this.sourceCode = source
    }
}

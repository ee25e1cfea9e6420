/*
 * List adapter for the picture book reader, with one view per page and a ViewHolder cached in a
 * view tag. The last entry always shows the fixed player_pic_baseimagenumber drawable and no text,
 * whatever its data. firstRenderBlock is called once, at the first view inflation. getItem returns
 * the position, and getItemId returns the page's pageNo.
 */
package com.ks.picturebooks.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ks.frame.imageload.KsLoader
import com.ks.picturebooks.R
import com.ks.picturebooks.bean.PictureBookPage

/*
* 绘本阅读器
*/
class PictureBookFlipAdapter(val context: Context, private val mData:List<PictureBookPage>, private val firstRenderBlock:(()->Unit)? = null): BaseAdapter() {

    /**
     * Cleared at the first inflation so firstRenderBlock runs at most once for each adapter.
     */
    private var isFirstLoadPictureBook = true

    class ViewHolder{
        var main: ImageView?=null
        var content: TextView?=null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        val holder:ViewHolder
        if(view == null) {
            // The callback fires before the first page's image load starts, and never fires for
            // reused views.
            if(isFirstLoadPictureBook) {
                isFirstLoadPictureBook =false
                firstRenderBlock?.invoke()
            }
            holder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_picture_book_layout, parent, false)
            holder.main = view?.findViewById(R.id.iv_img)
            holder.content = view?.findViewById(R.id.tv_text)
            view?.setTag(R.id.tag_pb_view_holder,holder)
            view?.setTag(R.id.tag_pb_view_pos,position)
        }else{
            // Reused views get their holder back from the tag set when they were inflated.
            holder = convertView?.getTag(R.id.tag_pb_view_holder)as ViewHolder
        }

        // With 10 entries, position 9 shows the fixed drawable and its picUrl is never loaded.
        if(position == mData.size-1){
            KsLoader.loadImage(context,holder.main,R.drawable.player_pic_baseimagenumber)
            holder.content?.visibility = View.GONE
        }else {
            KsLoader.loadImage(context,holder.main,mData[position].picUrl,-1,-1, 258)
            // Visibility is set on every bind because a reused view may still show the text of
            // another page.
            if(!TextUtils.isEmpty(mData[position].content)){
                holder.content?.visibility = View.VISIBLE
                holder.content?.text = mData[position].content
            }else{
                holder.content?.visibility = View.GONE
            }
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        // Ids come from pageNo, so two pages with the same pageNo share an id.
        return mData[position].pageNo.toLong()
    }

    override fun getCount(): Int {
        return mData.size
    }

    fun getItemData(position: Int): PictureBookPage{
        return mData[position]
    }
}

/*
 * Binds gift and IP rows into one multi-type list for GiftDialog and GiftDialogView. Item type 1
 * shows a gift icon, and type 2 shows an IP icon with its name.
 */
package com.ks.picturebooks.audio.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.bean.IpGiftBean

class IpGiftAdapter : BaseMultiItemQuickAdapter<IpGiftBean, BaseViewHolder>(null){

    /**
     * Both types load their icon into R.id.iv_ip. Any item type other than 1 or 2 is left unbound
     * by convert.
     */
    init {
        addItemType(1, R.layout.item_ip_gift_for_gift)
        addItemType(2, R.layout.item_ip_gift_for_ip)
    }

    override fun convert(holder: BaseViewHolder, item: IpGiftBean) {
        when(item.itemType){
            2->{
                KsLoader.loadImage(context,holder.getView(R.id.iv_ip),item.ip?.iconUrl, ImageSize(39))
                val ipName =  item.ip?.name?:""
                // A name longer than five characters keeps its first four plus "...", so "ABCDEF"
                // shows as "ABCD...". A five-character name is shown whole, and a null name shows
                // empty.
                holder.setText(R.id.tv_name,if (ipName.length>5) ipName.substring(0,4)+"..." else ipName)
            }
            1->{
                KsLoader.loadImage(context,holder.getView(R.id.iv_ip),item.gift?.iconUrl, ImageSize(33))
            }
        }
    }
}

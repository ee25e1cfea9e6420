/*
 * Initializes cn.shuzilm Main with smId, then queries it and forwards the returned ID to the
 * listener.
 */
package com.ks.frame.cdid

import android.content.Context
import cn.shuzilm.core.Listener
import cn.shuzilm.core.Main

object KsCdidHelper {

    fun getCdid(context: Context? , smId:String ,channleId : String , bindId:String , listener : KsCdidLisener?) {
        Main.init(context,smId)
        Main.getQueryID(context, channleId, bindId, 1, object : Listener {
            override fun handler(cdid: String?) {
                // A null listener silently drops the result.
                listener?.onCdidSuccess(cdid)
            }
        })
    }
}

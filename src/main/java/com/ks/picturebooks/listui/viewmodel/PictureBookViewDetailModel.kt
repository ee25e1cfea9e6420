/*
 * Abstract ViewModel contract for a picture-book detail screen: load book info, play or stop audio
 * by path, and decide about or perform moving to the next page.
 */
package com.ks.picturebooks.listui.viewmodel

import com.ks.frame.mvvm.BaseViewModel
import com.ks.picturebooks.bean.PictureBooksInfo

abstract class PictureBookViewDetailModel : BaseViewModel() {

    /**
     * 初始化数据
     */
    abstract fun initData(picBookInfo: PictureBooksInfo)

    /**
     * 播放音频
     */
    abstract fun playVoice(audioPath: String)

    /**
     * 停止播放音频
     */
    abstract fun stopVoice()


    /**
     * 是否需要跳转下一页
     */
    abstract fun isAutoGoToNext(): Boolean

    abstract fun goNext()

}

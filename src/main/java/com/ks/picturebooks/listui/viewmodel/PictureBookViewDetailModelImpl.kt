/*
 * Concrete subclass of PictureBookViewDetailModel that overrides its five abstract members, so it
 * can be instantiated wherever that base type is expected.
 */
package com.ks.picturebooks.listui.viewmodel

import com.ks.picturebooks.bean.PictureBooksInfo

class PictureBookViewDetailModelImpl : PictureBookViewDetailModel() {

    override fun initData(picBookInfo: PictureBooksInfo) {
        TODO("Not yet implemented")
    }

    override fun playVoice(audioPath: String) {
        TODO("Not yet implemented")
    }

    override fun stopVoice() {
        TODO("Not yet implemented")
    }

    override fun isAutoGoToNext(): Boolean {
        TODO("Not yet implemented")
    }

    override fun goNext() {
        TODO("Not yet implemented")
    }
}

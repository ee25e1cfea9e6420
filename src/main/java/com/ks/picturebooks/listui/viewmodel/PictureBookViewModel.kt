/*
 * Abstract ViewModel contract for fetching a picture book's intro and its list of books by id.
 */
package com.ks.picturebooks.listui.viewmodel

import com.ks.frame.mvvm.BaseViewModel

abstract class PictureBookViewModel : BaseViewModel() {
    //获取书籍详情
    abstract fun getPictureBookIntro(pictureBookId:String?)

    //获取图书集合
    abstract fun getPictureBookList(pictureBookId:String?)
}

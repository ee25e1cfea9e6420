/*
 * Points BaseRnFragment at page "home" of module "ks-rn-book-card".
 */
package com.ks.picturebooks.mine.ui.fragment

class WordCardFragemnt : BaseRnFragment() {

    override fun getModuleName(): String = "ks-rn-book-card"

    override fun initRnPage(): String = "home"

}

/*
 * Hosts the "ks-rn-book-paradise" React Native module, starting at its "home" page.
 */
package com.ks.picturebooks.mine.ui.fragment

class ParadiseFragemnt : BaseRnFragment(){
    override fun getModuleName(): String {
        return "ks-rn-book-paradise"
    }

    override fun initRnPage(): String {
        return "home"
    }
}

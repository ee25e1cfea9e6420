/*
 * Hosts the "home" page of the ks-rn-book-mine React Native module.
 */
package com.ks.picturebooks.mine.ui.fragment

class HomeMineFragemnt(): BaseRnFragment() {

    override fun getModuleName(): String {
        return "ks-rn-book-mine"
    }

    override fun initRnPage(): String {
        return "home"
    }
}

/*
 * Hosts the "home" page of the ks-rn-book-ip React Native module.
 */
package com.ks.picturebooks.mine.ui.fragment

class KaishuIPFragemnt(): BaseRnFragment() {

    override fun getModuleName(): String {
        return "ks-rn-book-ip"
    }

    override fun initRnPage(): String {
        return "home"
    }
}

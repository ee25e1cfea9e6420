/*
 * Hilt application class whose four process-initialisation hooks only call through to the base
 * class, adding no behaviour of their own.
 */
package com.ks.picturebooks.channel

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App() {

    override fun initInOtherPocess() {
        super.initInOtherPocess()
    }

    override fun initInAllProcess() {
        super.initInAllProcess()
    }

    override fun initMainProcessTask() {
        super.initMainProcessTask()
    }

    override fun initInMainAsyn() {
        super.initInMainAsyn()
    }
}

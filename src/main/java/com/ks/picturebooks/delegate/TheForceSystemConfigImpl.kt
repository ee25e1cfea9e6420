package com.ks.picturebooks.delegate

import com.google.gson.JsonObject
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.disk.DiskManager
import com.ks.picturebooks.base.net.HttpConfigHelper
import java.io.File

class TheForceSystemConfigImpl :TheForceSystemDelegate.TheForceSystemConfig {

    override val versionName: String get() {
        return DeviceParamsUtils.getVersionName() ?:""
    }

    /**
     * Disk type 272 is both the root directory and the first entry checked for local resources.
     */
    override val theForceRootFile: File get() {
        return DiskManager.getInstance().getType(272).file
    }

    /**
     * Returns a new list on each call, so callers may change it freely; the order is type 272 then
     * type 275.
     */
    override val needCheckLocalSourceFile: MutableList<File> get() {
        val files = mutableListOf<File>()
        files.add(DiskManager.getInstance().getType(272).file)
        files.add(DiskManager.getInstance().getType(275).file)
        return files
    }

    override fun webviewResourceOptimization(createJson: JsonObject) {

    }

    override val appName: String get() {
        return "ksLearnWords"
    }

    override val h5Host: String get() {
        return HttpConfigHelper.h5Domain
    }
}

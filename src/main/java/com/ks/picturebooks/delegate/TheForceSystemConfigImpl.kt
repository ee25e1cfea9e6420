package com.ks.picturebooks.delegate

import com.google.gson.JsonObject
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.disk.DiskManager
import com.ks.picturebooks.base.net.HttpConfigHelper
import java.io.File

class TheForceSystemConfigImpl :TheForceSystemDelegate.TheForceSystemConfig {

    override fun getVersionName(): String {
        return DeviceParamsUtils.getVersionName() ?:""
    }

    /**
     * Disk type 272 is both the root directory and the first entry checked for local resources.
     */
    override fun getTheForceRootFile(): File {
        return DiskManager.getInstance().getType(272).file
    }

    /**
     * Returns a new list on each call, so callers may change it freely; the order is type 272 then
     * type 275.
     */
    override fun getNeedCheckLocalSourceFile(): MutableList<File> {
        val files = mutableListOf<File>()
        files.add(DiskManager.getInstance().getType(272).file)
        files.add(DiskManager.getInstance().getType(275).file)
        return files
    }

    override fun webviewResourceOptimization(createJson: JsonObject) {

    }

    override fun getAppName(): String {
        return "ksLearnWords"
    }

    override fun getH5Host(): String {
        return HttpConfigHelper.h5Domain
    }
}

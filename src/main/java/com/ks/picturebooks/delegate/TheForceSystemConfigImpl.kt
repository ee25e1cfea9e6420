package com.ks.picturebooks.delegate

import com.google.gson.JsonObject
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.disk.DiskManager
import com.ks.frame.disk.IDiskManager
import com.ks.picturebooks.base.net.HttpConfigHelper
import java.io.File

class TheForceSystemConfigImpl :TheForceSystemDelegate.TheForceSystemConfig {

    override val versionName: String get() {
        return DeviceParamsUtils.getVersionName() ?:""
    }

    /**
     * DIR_TYPE_H5_RES is both the root directory and the first entry checked for local resources.
     */
    override val theForceRootFile: File get() {
        return DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_H5_RES).file
    }

    /**
     * Returns a new list on each call, so callers may change it freely; the order is
     * DIR_TYPE_H5_RES then DIR_TYPE_DOWNLAOD.
     */
    override val needCheckLocalSourceFile: MutableList<File> get() {
        val files = mutableListOf<File>()
        files.add(DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_H5_RES).file)
        files.add(DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_DOWNLAOD).file)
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

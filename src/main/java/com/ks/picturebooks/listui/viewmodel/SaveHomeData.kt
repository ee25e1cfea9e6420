/*
 * Serializes home data with fastjson and stores it under "homeDataFlow", the key that
 * emitDefaultData reads.
 */
package com.ks.picturebooks.listui.viewmodel

import android.util.Log
import com.alibaba.fastjson.JSON
import com.ks.kvlight.KsDataStore
import com.ks.picturebooks.listui.bean.MainData

//保存首页数据
 suspend fun saveData(homeData:MainData) {
    // Serialization and storage errors are printed and swallowed, so callers never see a failure.
    try {
        Log.e("save","保存数据了")
        KsDataStore.store("homeDataFlow", JSON.toJSONString(homeData))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

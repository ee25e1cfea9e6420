/*
 * Holds a serializable record of one request, with its url, method, POST JSON body, GET parameters
 * and headers, and a toString that prints every field.
 */
package com.ks.component.network.bean

import java.io.Serializable

class CacheSnapshotBean : Serializable {
    var url: String? = ""
    var postJsonBody: String? = ""
    var getParaMap: HashMap<String, String?>? = HashMap()
    var method: String? = ""
    var headerMap: HashMap<String, String> = HashMap()

    override fun toString(): String {
        return "CacheSnapshotBean(url=$url, postJsonBody=$postJsonBody,getParaMap=$getParaMap, method=$method, headerMap=$headerMap)"
    }
}

/*
 * A plain mutable holder whose fields all start null until whoever builds the item sets them.
 */
package com.ks.picturebooks.module_hybrid.bean

/**
 * One file for DownLoadResService: the id it is reported under, where it comes from, and the file
 * it is saved to (targetFolder/fileName).
 */
class DownLoadItem {
    var idtype: String? = null
    var downloadUrl: String? = null
    var fileName: String? = null
    var targetFolder: String? = null
}

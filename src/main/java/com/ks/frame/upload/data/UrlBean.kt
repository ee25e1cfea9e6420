/*
 * Serializable data holder for the seven string fields returned by the upload token request.
 */
package com.ks.frame.upload.data

import java.io.Serializable

data class UrlBean(
    var accessId:String,
    var key:String,
    var expire:String,
    var host:String,
    var policy:String,
    var signature:String,
    var cdn:String
):Serializable{
}

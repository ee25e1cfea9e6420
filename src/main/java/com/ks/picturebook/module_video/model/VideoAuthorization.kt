/*
 * Holds two nullable URLs for one video, both unset until assigned.
 */
package com.ks.picturebook.module_video.model

class VideoAuthorization {
    var resourceUrl: String? = null
    var screenCastUrl: String? = null
}

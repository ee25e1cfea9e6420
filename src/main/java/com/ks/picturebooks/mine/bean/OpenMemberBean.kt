/*
 * Membership offer data: ad images, a Router target and VipRights entries.
 */
package com.ks.picturebooks.mine.bean

data class OpenMemberBean(
    val adImage: String?,
    val router: Router?,
    val tagAdImage: String?,
    val vipRights: List<VipRights?>?
)

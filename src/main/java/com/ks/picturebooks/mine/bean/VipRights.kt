/*
 * One membership benefit entry, with an optional icon and an optional title.
 */
package com.ks.picturebooks.mine.bean

data class VipRights(
    val rightsIcon: String?,
    val rightsTitle: String?)

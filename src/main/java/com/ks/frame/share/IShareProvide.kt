/*
 * Maps a platform type to its IShare implementation; KsShare treats a null result as an
 * unregistered platform.
 */
package com.ks.frame.share

interface IShareProvide {

    fun getShare(@SharePlatType type: Int): IShare?
}

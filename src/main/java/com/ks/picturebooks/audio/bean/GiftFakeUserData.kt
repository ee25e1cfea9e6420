package com.ks.picturebooks.audio.bean

/**
 * 虚拟用户
 * nextPullTime：下一次拉取到时间
 * userList：用户数组
 */
data class GiftFakeUserData(
    var nextPullTime: Long?,
    var userList: MutableList<FakeUser>?
)

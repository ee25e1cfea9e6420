package com.ks.picturebooks.provider

/**
 * 开通会员弹窗的入口位置，type 为上报服务端的位置码
 */
enum class OPEN_MEMBER_TYPE(val type: Int) {
    /** 首页头像 */
    HEAD_PAGE(1),
    /** 故事播放页 */
    STORY_PLAY_PAGE(2),
    /** IP 页 */
    IP_PAGE(3),
    /** 绘本播放页 */
    PICTURE_BOOK_PLAY_PAGE(4),
    /** 视频播放页 */
    VIDEO_PLAY_PAGE(5)
}

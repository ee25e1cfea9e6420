/*
 * Collects the event-name strings used by analytics points. Each const is inlined where it is
 * used, so a changed value only reaches code that is recompiled. Several constant names differ
 * from their string values, so search by value when matching a reported event.
 */
package com.ks.picturebooks.base.analysisbehavior

object KsPointContants {

    const val IPARPictureShow = "IPARPictureShow"
    /**
     * The value is VideoPlayerLoadComplete, not the constant's name; audioPlayerShow below
     * likewise maps to AudioPlayerLoadComplete.
     */
    const val videoPlayerShow = "VideoPlayerLoadComplete" //  进入播放器时候打点
    const val audioPlayerShow = "AudioPlayerLoadComplete" //  进入播放器时候打点

    const val videoPlayAction = "VideoPlay"
    const val audioPlayAction = "AudioPlay"
    /**
     * The video loading constant is videoPlayLoading and the audio one is audioPlayCarton, yet
     * both values end in Loading.
     */
    const val videoPlayLoading = "VideoLoading"
    const val audioPlayCarton = "AudioLoading"

    const val miniPlayAction = "MiniPlayer"
    const val audioFlashcards = "AudioFlashcards"
    const val CartoonBooksFlashcards = "CartoonBooksFlashcards"

    /**
     * playerGiveGift and PlayerGiveGift hold the same string, so either name yields one identical
     * event.
     */
    const val playerGiveGift = "PlayerGiveGift"
    const val PlayerGiveGift = "PlayerGiveGift"

    /**
     * A Show name mapped to a LoadComplete value, like the player show constants.
     */
    const val CartoonBooksShow = "CartoonBooksLoadComplete"
    const val CartoonBooksPlay = "CartoonBooksPlay"
    const val AlbumListShow = "AlbumListShow"
    const val IPTakePhotoShow = "IPTakePhotoShow"

    const val LoginOnekeyViewShow = "LoginOnekeyViewShow"
    const val LoginOnekeyViewLogin = "LoginOnekeyViewLogin"
    const val LoginOnekeyViewOther = "LoginOnekeyViewOther"
    const val LoginOnekeyViewClose = "LoginOnekeyViewClose"

    const val LoginCaptchaViewShow = "LoginCaptchaViewShow"
    const val LoginCaptchaViewLogin = "LoginCaptchaViewLogin"
    const val LoginCaptchaViewOther = "LoginCaptchaViewOther"
    const val LoginCaptchaViewGet = "LoginCaptchaViewGet"
    const val LoginCaptchaViewClose = "LoginCaptchaViewClose"

    const val LoginBindPhoneViewShow = "LoginBindPhoneViewShow"
    const val LoginBindPhoneViewBind = "LoginBindPhoneViewBind"
    const val LoginBindPhoneViewGet = "LoginBindPhoneViewGet"
    const val LoginBindPhoneViewClose = "LoginBindPhoneViewClose"

    const val VIPOpenViewShow = "VIPOpenViewShow"
    const val VIPOpenViewOpen = "VIPOpenViewOpen"
    const val VIPOpenEnter = "VIPOpenEnter"
    const val VIPOpenEnterShow = "VIPOpenEnterShow"
    const val APPDAU = "APPDAU"
    /**
     * The value is the mixed-case APPUseTime, unlike the all-caps constant name.
     */
    const val APPUSETIME = "APPUseTime"
    const val ApplicationDid = "ApplicationDid"
    const val SearchResultContent = "SearchResultContent"
    const val HomeIPAccompany = "HomeIPAccompany"

    const val HomeShow = "HomeShow"
    const val HomeChannelShow = "HomeChannelShow"
    const val HomeChannelClick = "HomeChannelClick"
    const val HomeMine = "HomeMine"

    //故事搜索
    const val SearchCard = "SearchCard"
    //故事标签
    const val SearchKeyword = "SearchKeyword"
    /**
     * Both category constants carry Search-prefixed values, and the click value is
     * SearchCategoryList.
     */
    const val CategoryChannelShow = "SearchCategoryShow"
    const val CategoryChannelClick = "SearchCategoryList"
    const val SearchShow = "SearchShow"



    const val FOREGROUND = "Foreground"    // 切到前台事件
    const val BACKGROUND = "Background"    // 切到后台事件

    const val PlayerMakeList = "PlayerMakeList"
    //新设备报活
    const val NewDeviceReport = "NewDeviceReport"

    const val CardListClick = "CardListClick"   // 运营位点击事件上报

    const val VIPChannelShow = "VIPChannelShow" // 会员频道展示
}

/*
 * Wraps KsRouter so callers reach services and pages without handling route strings or extra keys.
 * Each method builds a request from a RouterPath constant, adds arguments under RouterExtra keys
 * and returns what navigation() gives back. Service getters cast that result to an interface,
 * while page openers return it untyped.
 */
package com.ks.picturebooks.router

import android.content.Context

import com.ks.frame.base.ActivityTaskManager
import com.ks.lib.route.KsRouter
import com.ks.picturebooks.provider.IAudioPlayerProvider
import com.ks.picturebooks.provider.ICommonDialogProvider
import com.ks.picturebooks.provider.ILoginActionProvider
import com.ks.picturebooks.provider.ILoginProvider
import com.ks.picturebooks.provider.IMineProvider
import com.ks.picturebooks.provider.KsAppUpgradeProvider
import com.ks.picturebooks.provider.KsEventProvider
import com.ks.picturebooks.provider.TimeOffProvider
import com.ks.picturebooks.provider.VoiceOverProvider

object KsRouterHelper {

    /**
     * 获取LoginProvider
     * @return LoginProvider?
     */
    fun loginProvider(): ILoginProvider? {
        return KsRouter.getInstance().build(RouterPath.Login.PROVIDER_ACCOUNT)
            .navigation() as? ILoginProvider
    }

    /**
     * This is a hard cast: if the route yields null or another type, it throws instead of
     * returning null as loginProvider does.
     */
    fun login(): ILoginActionProvider {
        return KsRouter.getInstance().build(RouterPath.Login.PROVIDER_LOGIN)
            .navigation() as ILoginActionProvider
    }

    /**
     * This uses the same hard cast as login, so a missing dialog provider throws.
     */
    fun commonDialogProvider(): ICommonDialogProvider {
        return KsRouter.getInstance().build(RouterPath.Login.PROVIDER_COMMON_DIALOG)
            .navigation() as ICommonDialogProvider
    }

    /**
     * Opens the photo sticker page and passes the router's result through unchanged.
     */
    fun toPhotoSticker(): Any? {
        return KsRouter.getInstance().build(RouterPath.Sticker.PHOTO_STICKER_PAGE)
            .navigation()
    }

    fun mineProvider(): IMineProvider? {
        return KsRouter.getInstance().build(RouterPath.Mine.MINE_PROVIDER)
            .navigation() as? IMineProvider
    }

    /**
     * 获取ProductProvider
     */
    fun productProvider(): Any {
        // Navigates RouterPath.Main.SPLASH_ASYNC and returns the result uncast, typed Any rather
        // than a provider interface.
        return KsRouter.getInstance().build(RouterPath.Main.SPLASH_ASYNC)
            .navigation()
    }

    /**
     *  跳转到个人页
     */
    fun toMineHeadPage(): Any? {
        return KsRouter.getInstance().build(RouterPath.Mine.MINE_HEAD)
            .navigation()
    }

    fun toLoginTestPage(): Any? {
        return KsRouter.getInstance().build(RouterPath.Login.PAGE_TEST)
            .navigation()
    }

    /**
     * This is a hard cast, so a missing or mismatched result at AUDIO_PLAYER_ABILITY throws.
     */
    fun audioPlayerAbility(): IAudioPlayerProvider {
        return KsRouter.getInstance().build(RouterPath.Home.AUDIO_PLAYER_ABILITY)
            .navigation() as IAudioPlayerProvider
    }

    /**
     * albumId is sent as given; unlike toAudioPlayer, a blank id is not replaced by NONE_ID.
     */
    fun toAlbumDetail(albumId: String): Any? {
        return KsRouter.getInstance().build(RouterPath.Home.ALBUM_DETAIL)
            .withString(RouterExtra.ALBUM_ID, albumId)
            .navigation()
    }

    fun toSearch(groupId: String): Any? {
        return KsRouter.getInstance().build(RouterPath.Search.PAGE_SEARCH)
            .withString(RouterExtra.GROUP_ID, groupId)
            .navigation()
    }

    /**
     * For example, ("  ", null) sends album_id "-1" and content_id "-1", while ("42", "7") sends
     * both unchanged.
     */
    fun toAudioPlayer(albumId: String, contentId: String?): Any? {
        // 空白 id 以 -1 传递
        val albumIdValue = if (albumId.isBlank()) RouterExtra.Companion.Value.NONE_ID else albumId
        // isNullOrBlank also catches null, so content_id is never sent as a null extra.
        val contentIdValue = if (contentId.isNullOrBlank()) RouterExtra.Companion.Value.NONE_ID else contentId
        return KsRouter.getInstance().build(RouterPath.AudioPlayer.AUDIO_PLAYER)
            .withString(RouterExtra.ALBUM_ID, albumIdValue)
            .withString(RouterExtra.CONTENT_ID, contentIdValue)
            .navigation()
    }

    /**
     * groupId is passed as is, including null; there is no NONE_ID substitution here.
     */
    fun toChannel(groupId: String?): Any? {
        return KsRouter.getInstance().build(RouterPath.Channel.PAGE_CHANNEL)
            .withString(RouterExtra.GROUP_ID, groupId)
            .navigation()
    }

    fun toCategory(): Any? {
        return KsRouter.getInstance().build(RouterPath.Channel.PAGE_CATEGORY)
            .navigation()
    }

    fun toVip(groupId: String): Any? {
        return KsRouter.getInstance().build(RouterPath.Channel.PAGE_VIP)
            .withString(RouterExtra.GROUP_ID, groupId)
            .navigation()
    }

    /**
     * pictureBookId is not normalised, and pictureBookName may be null.
     */
    fun toPictureBook(pictureBookId: String, pictureBookName: String?): Any? {
        return KsRouter.getInstance().build(RouterPath.Home.PICTURE_BOOK)
            .withString(RouterExtra.PICTURE_BOOK_ID, pictureBookId)
            .withString(RouterExtra.PICTURE_BOOK_NAME, pictureBookName)
            .navigation()
    }

    /**
     * The as? cast gives null when the result at that path is absent or of another type.
     */
    fun timeOffProvider(): TimeOffProvider? {
        return KsRouter.getInstance().build(RouterPath.TimeOff.TimeOff_Provide)
            .navigation() as? TimeOffProvider
    }

    /**
     * Applies the same blank-to-NONE_ID handling as toAudioPlayer, but sends to the video player
     * route.
     */
    fun toVideoPlayer(albumId: String, contentId: String?): Any? {
        // 空白 id 以 -1 传递
        val albumIdValue = if (albumId.isBlank()) RouterExtra.Companion.Value.NONE_ID else albumId
        val contentIdValue = if (contentId.isNullOrBlank()) RouterExtra.Companion.Value.NONE_ID else contentId
        return KsRouter.getInstance().build(RouterPath.Video.VIDEO_PLAYER)
            .withString(RouterExtra.ALBUM_ID, albumIdValue)
            .withString(RouterExtra.CONTENT_ID, contentIdValue)
            .navigation()
    }

    fun toHomeMinePage(): Any? {
        return KsRouter.getInstance().build(RouterPath.Mine.HOME_MINE)
            .navigation()
    }

    /**
     * Like toWebViewPage and unlike the other openers, this navigates with ActivityTaskManager's
     * top activity as context; the nullable cast lets a missing top activity through as null.
     */
    fun toRnPage(jumpPage: String?): Any? {
        return KsRouter.getInstance().build(RouterPath.Mine.REACTNATIVE_CONTAINER_PAGE)
            .withString(RouterExtra.JUMP_PAGE, jumpPage)
            .navigation(ActivityTaskManager.getTopActivity() as Context?)
    }

    /**
     * jsonData defaults to null and travels under PARAM_DATA alongside JUMP_PAGE.
     */
    fun toDialogActivityPage(jumpPage: String?, jsonData: String? = null): Any? {
        return KsRouter.getInstance().build(RouterPath.Mine.DIALOG_CONTAINER_PAGE)
            .withString(RouterExtra.JUMP_PAGE, jumpPage)
            .withString(RouterExtra.PARAM_DATA, jsonData)
            .navigation()
    }

    /**
     * showBackButton and needPortrait go as Int extras and the rest as strings; background
     * defaults to null.
     */
    fun toWebViewPage(
        webUrl: String,
        showBackButton: Int,
        needPortrait: Int,
        wxRealmName: String?,
        background: String?=null
    ): Any? {
        return KsRouter.getInstance().build(RouterPath.Hybrid.WEBVIEW_PAGE)
            .withString(RouterExtra.WEB_URL, webUrl)
            .withInt(RouterExtra.SHOW_BACK_BUTTON, showBackButton)
            .withInt(RouterExtra.NEED_PORTRAIT, needPortrait)
            .withString(RouterExtra.WXREALMNAME, wxRealmName)
            .withString(RouterExtra.BACKGROUND, background)
            .navigation(ActivityTaskManager.getTopActivity() as Context?)

    }

    /**
     * 获取KsEventProvider
     * @return KsEventProvider?
     */
    fun ksEventProvider(): KsEventProvider? {
        return KsRouter.getInstance().build(RouterPath.Hybrid.KS_RN_EVENT)
            .navigation() as? KsEventProvider
    }

    /**
     * 获取KsAppUpgradeProvider
     * @return KsAppUpgradeProvider?
     */
    fun ksAppUpgradeProvider(): KsAppUpgradeProvider? {
        return KsRouter.getInstance().build(RouterPath.Mine.APP_UPGRADE)
            .navigation() as? KsAppUpgradeProvider
    }

    /**
     * 获取VoiceOverProvider
     * @return VoiceOverProvider?
     */
    fun voiceoverProvider(): VoiceOverProvider? {
        return KsRouter.getInstance().build(RouterPath.Hybrid.VOICE_RES_MANAGER)
            .navigation() as? VoiceOverProvider
    }

    /**
     * Opens the main activity route with no extras.
     */
    fun toMainActivity(): Any? {
        return KsRouter.getInstance().build(RouterPath.Home.MAIN_ACTIVITY)
            .navigation()
    }

}

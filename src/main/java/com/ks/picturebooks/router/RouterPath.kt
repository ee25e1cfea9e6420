/*
 * Defines the ARouter paths used by KsRouterHelper, with one nested object per module. Each object
 * keeps a private prefix of the form /name/ and builds each public path by appending one segment.
 * Every path therefore has exactly two segments, and ARouter files it under the first as its
 * group.
 */
package com.ks.picturebooks.router

/**
 * 路由模块
 */
class RouterPath {

    /**
     * 主模块
     */
    object Main {
        /**
         * SPLASH_ASYNC is the one path built on this prefix; KsRouterHelper.productProvider
         * navigates it.
         */
        private const val KS_MAIN_CENTER = "/xxxx/"

        const val SPLASH_ASYNC = "${KS_MAIN_CENTER}xxxx"

    }

    /**
     * 登录模块
     */
    object Login {

        private const val MODULE_LOGIN = "/module_login/"
        /**
         * These three are provider routes, which KsRouterHelper casts to ILoginProvider,
         * ILoginActionProvider and ICommonDialogProvider respectively.
         */
        const val PROVIDER_ACCOUNT = "${MODULE_LOGIN}account_info"
        const val PROVIDER_LOGIN = "${MODULE_LOGIN}login_action"
        const val PROVIDER_COMMON_DIALOG = "${MODULE_LOGIN}common_dialog"

        /**
         * This is a page route in the login group, opened by toLoginTestPage.
         */
        const val PAGE_TEST = "${MODULE_LOGIN}login"

    }

    /**
     * 首页模块
     */
    object Home {

        /**
         * AUDIO_PLAYER_ABILITY resolves a service that KsRouterHelper casts to
         * IAudioPlayerProvider, not a page.
         */
        private const val MODULE_HOME = "/module_home/"

        /** 音频播放能力*/
        const val AUDIO_PLAYER_ABILITY = "${MODULE_HOME}audioplayer"

        /*** 专辑详情页*/
        const val ALBUM_DETAIL = "${MODULE_HOME}album_detail"

        /*** 绘本扫一扫*/
        const val AR_PICTURE = "${MODULE_HOME}ar_picture"

        /** 主Activty*/
        const val MAIN_ACTIVITY = "${MODULE_HOME}main_activity"

        /** 绘本详情页*/
        const val PICTURE_BOOK = "${MODULE_HOME}picture_book"

    }

    /**
     * 个人模块
     */
    object Mine {

        private const val MODULE_MINE = "/module_mine/"
        /**
         * This provider route is cast to IMineProvider; APP_UPGRADE is likewise cast to
         * KsAppUpgradeProvider.
         */
        const val MINE_PROVIDER = "${MODULE_MINE}mine_provider"

        /**应用升级*/
        const val APP_UPGRADE = "${MODULE_MINE}app_upgrade"

        /*** Mine个人页面*/
        const val MINE_HEAD = "${MODULE_MINE}mine_head"

        /*** HomeMine个人页面*/
        const val HOME_MINE = "${MODULE_MINE}home_mine"

        /**
         * Rn容器页
         */
        const val REACTNATIVE_CONTAINER_PAGE = "${MODULE_MINE}reactnative_page"

        /**
         * Native容器页
         */
        const val DIALOG_CONTAINER_PAGE = "${MODULE_MINE}dialog_container"
    }

    /**
     * Search模块
     */
    object Search {

        private const val MODULE_SEARCH = "/module_search/"

        /**搜索*/
        const val PAGE_SEARCH = "${MODULE_SEARCH}search"

    }

    /**
     * 音频播放模块
     */
    object AudioPlayer {

        /**
         * AUDIO_PLAYER receives album_id and content_id, each set to NONE_ID when blank.
         */
        private const val MODULE_AUDIO = "/module_audio/"

        /**音频播放页*/
        const val AUDIO_PLAYER = "${MODULE_AUDIO}audio_player"

    }

    /**
     * 频道专区模块
     */
    object Channel {

        /**
         * PAGE_CHANNEL and PAGE_VIP are sent a group_id extra; PAGE_CATEGORY gets none.
         */
        private const val MODULE_CHANNEL = "/module_channel/"

        /**频道页*/
        const val PAGE_CHANNEL = "${MODULE_CHANNEL}channel"

        /**频道分类*/
        const val PAGE_CATEGORY = "${MODULE_CHANNEL}category"

        /**频道Vip*/
        const val PAGE_VIP = "${MODULE_CHANNEL}vip"

    }

    /**
     * 定时关闭-模块
     */
    object TimeOff {
        /**
         * This is a provider route; timeOffProvider casts its result to TimeOffProvider with as?.
         */
        private const val MODULE_TIMEOFF = "/module_timeoff/"

        /**定时 关闭类*/
        const val TimeOff_Provide = "${MODULE_TIMEOFF}timeoff_provide"

    }

    /**
     * 视频播放模块
     */
    object Video {

        /**
         * VIDEO_PLAYER gets the same album and content id extras as the audio player route.
         */
        private const val MODULE_VIDEO = "/module_video/"

        /**视频播放页*/
        const val VIDEO_PLAYER = "${MODULE_VIDEO}video_player"

    }

    /**
     * hybrid模块
     */
    object Hybrid {

        /**
         * KS_RN_EVENT and VOICE_RES_MANAGER resolve providers cast to KsEventProvider and
         * VoiceOverProvider, while WEBVIEW_PAGE is navigated with the top activity as context.
         */
        private const val MODULE_HYBRID = "/module_hybrid/"

        /**RN事件处理*/
        const val KS_RN_EVENT = "${MODULE_HYBRID}ks_rn_event"

        /**配音资源管理*/
        const val VOICE_RES_MANAGER = "${MODULE_HYBRID}voiceover_res_manager"

        /**通用webview页面*/
        const val WEBVIEW_PAGE = "${MODULE_HYBRID}common_webview"

    }

    /**
     * 魔法贴纸模块
     */
    object Sticker {

        private const val MODULE_STICKER = "/module_sticker/"
        /**拍照魔法贴纸*/
        const val PHOTO_STICKER_PAGE = "${MODULE_STICKER}photo_sticker"

    }

}

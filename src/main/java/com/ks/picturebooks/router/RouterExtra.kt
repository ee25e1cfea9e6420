/*
 * Holds the extra keys KsRouterHelper attaches to routes, plus the value sent for blank ids.
 */
package com.ks.picturebooks.router

class RouterExtra {

    companion object {

        /**专辑id*/
        const val ALBUM_ID = "album_id"

        /**内容id*/
        const val CONTENT_ID = "content_id"

        /**分组id*/
        const val GROUP_ID = "group_id"

        /**id*/
        const val ID = "id"

        /**来源*/
        const val SOURCE = "source"

        /**需要跳转的对应页面*/
        const val JUMP_PAGE = "jump_page"

        /**跳转时附带json*/
        const val PARAM_DATA = "params"

        /**webview url*/
        const val WEB_URL = "web_url"

        /**是否显示左上角返回按钮*/
        const val SHOW_BACK_BUTTON = "showBackButton"

        /**
         * These are web page extras: toWebViewPage sends both as strings, and either may be null.
         */
        const val WXREALMNAME = "wxRealmName"

        const val BACKGROUND = "background"

        /**是否要支持横竖屏切换*/
        const val NEED_PORTRAIT = "needPortrait"

        /**绘本 id*/
        const val PICTURE_BOOK_ID = "picture_book_id"

        /**绘本 name*/
        const val PICTURE_BOOK_NAME = "picture_book_name"

        object Value {
            /**
             * toAudioPlayer and toVideoPlayer send this string in place of a blank or null id.
             */
            const val NONE_ID = "-1"
        }
    }

}

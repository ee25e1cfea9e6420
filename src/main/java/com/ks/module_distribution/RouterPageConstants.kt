package com.ks.module_distribution

/**
 * App内 Native Rn H5所有的页面常量定义
 */
object RouterPageConstants {
    /**
     ****Native************************************************************
     */
    //AR识别
    const val LINK_AR = "AR"

    //资源更新界面
    const val LINK_APP_UPGRADE = "AppUpgrade"

    //频道详情
    const val LINK_VIP_PAGE = "VIPChannel"

    //图书详情
    const val LINK_PICTUREBOOKS = "PictureBooks"

    //搜索界面
    const val LINK_SEARCH_PAGE = "Search"

    //登录界面
    const val LINK_LOGIN_PAGE = "Login"

    //首页界面
    const val LINK_HOME_PAGE = "Home"

    //音频播放详情界面
    const val LINK_AUDIO_PLAYER = "AudioPlayer"

    //视频播放详情界面
    const val LINK_VIDEO_PLAYER = "VideoPlayer"

    //专辑列表界面
    const val LINK_ALBUMLIST = "AlbumList"

    //WEB
    const val LINK_WEB = "Web"

    //我的界面头像
    const val LINK_USERAVATAR = "UserAvatar"

    //频道列表
    const val LINK_CHANNEL = "Channel"

    //首页分类列表
    const val LINK_CLASSIFY = "Classify"

    /**
     ***RN************************************************************
     */
    //RN 亲子中心路由
    const val LINK_RN_PARENT_CENTER = "RNParentsCenter"

    //RN 会员中心
    const val LINK_RN_MEMBER_CENTER = "RNMemberPurchase"

    //RN 识字卡
    const val LINK_RN_WORD_CARD = "RNWordCard"

    //RN   阅读星球界面
    const val LINK_RN_PARADISE = "RNParadise"

    //RN   我的界面
    const val LINK_RN_HOME_MINE = "RNMine"

    //RN IP页面
    const val LINK_RN_KAI_SHU_IP = "RNIP"

    /****** Native ->RN  **************************************************************************************************************/
    //Native 拉起RN页面
    const val LINK_TO = "linkTo"

    //分享
    const val SHARE = "share"

    //打开会员开通提示框
    const val OPEN_VIP_OPEN_MODAL = "openVipOpenModal"

    //获取用户信息
    const val GET_USER_INFO = "getUserInfo"

    //刷新用户信息
    const val REFRESH_USER_INFO = "refreshUserInfo"

    //提示(RN自己调起原生的方法)
    const val SHOWTOAST = "showToast"

    //调用微信小程序(通用)
    const val WXMINIPROGRAM = "WxMiniProgram"

    //判断是否安装微信
    const val ISWXAPPINSTALLED = "isWXAppInstalled"

    //退出登录
    const val LOGOUT = "logout"

    //开始录音
    const val START_RECORD_SOUND = "startRecordSound"

    //结束录音
    const val STOP_RECORD_SOUND = "stopRecordSound"

    //开始录音转文字
    const val START_RECORD_SOUND_TO_TEXT = "startRecordSoundToText"

    //结束录音转文字
    const val STOP_RECORD_SOUND_TO_TEXT = "stopRecordSoundToText"

    //文字转化为标准音
    const val TEXT_TO_IP_SOUND = "textToIPSound"

    //录音转化为标准音
    const val SOUND_TO_IP_SOUND = "soundToIPSound"

    //操作的对象是最近用过的一个音频
    //创建
    const val AUDIO_CREATE = "audioCreate"

    //播放
    const val AUDIO_PLAY = "audioPlay"

    //暂停
    const val AUDIO_PAUSE = "audioPause"

    //继续播放
    const val AUDIO_RESUME = "audioResume"

    //停止
    const val AUDIO_STOP = "audioStop"

    //销毁当前音频，同时 重置与该音频相关内部参数
    const val AUDIO_DESTROY = "audioDestroy"

    //得到最近音频播放的状态
    const val GET_AUDIO_STATUS = "getAudioStatus"

    //全局音频暂停
    const val GLOBAL_AUDIO_PAUSE = "globalAudioPause"

    //全局音频继续播放
    const val GLOBAL_AUDIO_RESUME = "globalAudioResume"

    //获取所有音频的播放状态,只要有一个还在播放就是true
    const val GET_GLOBAL_AUDIOIS_PLAYING = "getGlobalAudioIsPlaying"

    //暂停IP 的说话 /故事
    const val PAUSEIPSPEAKING = "pauseIPSpeaking"

    //刷新 token
    const val REFRESH_TOKEN = "refreshToken"

    //获取是否打开消息推送
    const val IS_OPEN_NOTICE = "getIsOpenNotice"

    //设置护眼模式
    const val SET_EYE_CARE_MODE = "setEyeCareMode"

    //获取全局配置
    const val GET_GLOBAL_CONFIG = "getGlobalConfig"

    //获取刘海平屏幕高度
    const val GETBANGSHEIGHT = "getBangsHeight"

    //IP拍照
    const val LINK_IP_TAKE_PHOTO = "IPTakePhoto"

    //是否支持AR
    const val IS_SUPPORT_AR = "isSupportAR"

    /*****
     * H5 ->Native
     *
     * **********************************************************************************************************/
    //发送KSPB事件
    const val SENDKSPBEVENT = "sendKSPBEvent"

    //设置页面名称
    const val SETPAGENAME = "setPageName"

    //设置当前页面使用时长
    const val SETSCREENUSETIME = "setScreenUseTime"

    //KSPB埋点事件
    const val TRACKKSPBEVENT = "trackKSPBEvent"

    //埋点事件统计
    const val TRACKEVENT = "trackEvent"

    //返回APP
    const val BACK_TOAPP = "backToAPP"

    //返回APP
    const val BACK_TOAPP2 = "backToApp"

    //支付
    const val CALLPAYSDK = "callPaySDK"

    //调用小程序(参数不通用)
    const val JUMPTOPROGRAM = "jumpToProgram"

    //支付
    const val PAY = "pay"

    //登陆
    const val AUTH = "auth"

    //获取缓存
    const val GETCACHE = "getCache"

    //获取服务器地址
    const val GETSOURCE = "getSource"

    //网络错误通知
    const val NOTIFYNETERROR = "notifyNetError"

    //开启家长锁
    const val OPEN_PARENTS_LOCK = "openParentsLock"

    //环境
    const val GET_ENV = "getEnv"

    //拍照通知
    const val NOTIFY_TAKE_PHOTO = "notifyTakePhoto"

    //检查方法
    const val CHECKMETHOD = "checkMethod"

    //检查并更新app
    const val CHECKANDUPDATEAPP = "checkAndUpdateApp"

    //录音结束
    const val ON_RECORD_SOUNDEND = "onRecordSoundEnd"

    //获取录音权限
    const val GET_RECORD_SOUND_AUTH = "getRecordSoundAuth"

    //触发GC
    const val TRIGGERGC = "triggerGC"

    //清除缓存
    const val CLEARCACHE = "clearCache"
}

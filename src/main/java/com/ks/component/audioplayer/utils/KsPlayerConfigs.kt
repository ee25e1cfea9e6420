/*
 * Holds player settings. Most are stored in a private SharedPreferences file and read back with
 * defaults, while one audio-focus flag lives only in memory. getInstance creates a single instance
 * lazily with double-checked locking on sLock, and it is bound to the application context. The
 * first caller's context therefore decides which store is used until release drops the instance.
 * Setters write through the private apply helper. Getters return their defaults when no
 * preferences exist, for example after a null context.
 */
package com.ks.component.audioplayer.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

/**
 * Storing the application context instead of the given one keeps the singleton from holding on to
 * an activity.
 */
class KsPlayerConfigs(context: Context?)  {
    private var mAppCtx: Context?
    private var mPreferences: SharedPreferences? = null

    init {
        mAppCtx = context?.applicationContext
        mPreferences = mAppCtx?.getSharedPreferences("ksplayer_configs", Context.MODE_PRIVATE)
    }

    companion object {
        val OPENSDK_KEY_SDK_NOTIFICATION_NICK_NAME = "opensdk_key_sdk_notification_nick_name"
        val OPENSDK_KEY_SDK_NOTIFICATION_INFO_NAME = "opensdk_key_sdk_notification_info_name"
        val KEY_SDK_RECEVICE_AUDIO_FOCUS_TYPE_DUCK_VOLUME = "KEY_SDK_RECEVICE_AUDIO_FOCUS_TYPE_DUCK_VOLUME"

        /**
         * The empty array serves only as a monitor for the singleton's creation and release.
         */
        private val sLock = ByteArray(0)

        /**
         * Kept only in memory, so it resets to false whenever the process starts.
         */
        private var noHandleAudioFocus = false

        @Volatile
        private var singletonLazy: KsPlayerConfigs? = null

        @JvmStatic
        fun getInstance(context: Context?): KsPlayerConfigs {
            if (singletonLazy == null) {
                synchronized(sLock) {
                    if (singletonLazy == null) {
                        singletonLazy = KsPlayerConfigs(context)
                    }
                }
            }
            return singletonLazy!!
        }
        fun setNoHandleAudioFocus(nohandleAudioFocus: Boolean) {
            noHandleAudioFocus = nohandleAudioFocus
        }

        val isNoHandleAudioFocus: Boolean get() {
            return noHandleAudioFocus
        }
    }

    /**
     * Falls back to a built-in name when nothing is stored; returns null when no preferences
     * exist.
     */
    val defaultNotificationNickName: String? get() {
        return mPreferences?.getString(
            OPENSDK_KEY_SDK_NOTIFICATION_NICK_NAME,
            "StoryBox"
        )
    }

    val defualtNotificationInfo: String? get() {
        return mPreferences?.getString(
            OPENSDK_KEY_SDK_NOTIFICATION_INFO_NAME,
            "\u8ba9\u6bcf\u4e2a\u5b69\u5b50\u7528\u4e8e\u5e78\u798f\u7ae5\u5e74"
        )
    }

    /**
     * Each value goes through its own editor and its own apply, so they are written as two
     * separate edits.
     */
    fun setDefualtNotificationNickNameAndInfo(nickName: String?, info: String?) {
        apply(mPreferences?.edit()?.putString(OPENSDK_KEY_SDK_NOTIFICATION_NICK_NAME, nickName))
        apply(mPreferences?.edit()?.putString(OPENSDK_KEY_SDK_NOTIFICATION_INFO_NAME, info))
    }

    /**
     * Zero means the value is not loaded yet.
     */
    private var volume = 0f

    /**
     * Example: with preferences present and nothing stored, the first call reads 0.3 and caches
     * it. Later calls return 0.3 without reading the preferences again.
     */
    val receviceDuckVolume: Float get() {
        return if (volume != 0f)  volume else {
            var volume = 0.3f
            if (mPreferences != null) {
                volume = mPreferences!!.getFloat(KEY_SDK_RECEVICE_AUDIO_FOCUS_TYPE_DUCK_VOLUME, 0.3f)
            }
            this.volume = volume
            volume
        }
    }

    fun setSDKUseTestData(value: Boolean) {
        apply(mPreferences?.edit()?.putBoolean("KEY_SDK_USE_TEST_DATA", value))
    }

    fun isSDKUseTestData(): Boolean {
        return mPreferences?.getBoolean("KEY_SDK_USE_TEST_DATA", false) ?: false
    }

    /**
     * Like the other flag getters, this defaults to true when the key is absent or no preferences
     * exist.
     */
    val isSDKHandleHeadsetPlugAudioFocus: Boolean get() {
        return mPreferences?.getBoolean("KEY_SDK_HANDLE_HEADSET_PLUG_AUDIO_FOCUS", true) ?: true
    }

    fun setSDKHandleAudioFocus(value: Boolean) {
        apply(mPreferences?.edit()?.putBoolean("KEY_SDK_HANDLE_AUDIO_FOCUS", value))
    }

    val isSDKHandlePhoneComeAudioFocus: Boolean get() {
        return mPreferences?.getBoolean("KEY_SDK_HANDLE_PHONECOME_AUDIO_FOCUS", true) ?: true
    }


    fun setSDKHandlePhoneComeAudioFocus(value: Boolean) {
        apply(mPreferences?.edit()?.putBoolean("KEY_SDK_HANDLE_PHONECOME_AUDIO_FOCUS", value))
    }


    val isSDKHandleAudioFocus: Boolean get() {
        return mPreferences?.getBoolean("KEY_SDK_HANDLE_AUDIO_FOCUS", true) ?: true
    }


    fun isUseSystemLockScreen(): Boolean {
        return mPreferences?.getBoolean("OPENSDK_KEY_SDK_USE_SYSTEM_LOCK_SCREEN", true) ?: true
    }

    val isBreakpointResume: Boolean get() {
        return mPreferences?.getBoolean("KEY_BREAKPOINT_RESUME", true) ?: true
    }


    fun setBreakpointResume(value: Boolean) {
        apply(mPreferences?.edit()?.putBoolean("KEY_BREAKPOINT_RESUME", value))
    }


    /**
     * Returns an empty string when nothing is stored and null when no preferences exist.
     */
    fun getWidgetProvicerSchame(): String? {
        return  mPreferences?.getString("KEY_WIDGET_PROVICE_SCHAME", "")
    }


    fun setWidgetProvicerSchame(schame:String) {
        apply(mPreferences?.edit()?.putString("KEY_WIDGET_PROVICE_SCHAME", schame))
    }

    /**
     * Uses the asynchronous apply on API 9 and above and the blocking commit below that; a null
     * editor is ignored.
     */
    private fun apply(editor: SharedPreferences.Editor?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor?.apply()
        } else {
            editor?.commit()
        }
    }

    /**
     * Only clears the reference. The next getInstance builds a fresh instance, possibly with a
     * different context, and the in-memory focus flag is kept.
     */
    fun release() {
        synchronized(sLock) {
            singletonLazy = null
        }

    }

}

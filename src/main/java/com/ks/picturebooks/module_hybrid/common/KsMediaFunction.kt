/*
 * Routes media commands from a hybrid bridge to native audio playback, speech recognition,
 * recording, text-to-speech and voice conversion. handleMediaFun builds the result container, and
 * handleMediaMethod dispatches on the method name to a handler. Most handlers fill that container
 * and pass it to the CommonDataCallback. The object keeps one shared Voice2TextManager and one
 * Text2VoiceManager, so each new recording or synthesis replaces the previous instance, and the
 * stop and pause commands act on whichever was built last. Slow file work and voice conversion run
 * on GlobalScope IO coroutines.
 */
package com.ks.picturebooks.module_hybrid.common

import android.Manifest
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.shortvoiceplayer.KsMediaPlayerManager
import com.ks.component.shortvoiceplayer.KsPlayModel
import com.ks.component.voicechanger.VoiceChangerManager
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.base.BaseApplication
import com.ks.frame.disk.DiskManager
import com.ks.frame.disk.IDiskManager
import com.ks.frame.disk.util.FileUtils
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.texttovoice.Text2VoiceManager
import com.ks.frame.voiceshandler.voicetotext.Voice2TextManager
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.module_hybrid.bean.DownLoadItem
import com.ks.picturebooks.module_hybrid.service.DownLoadResService
import com.ks.picturebooks.router.KsRouterHelper
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object KsMediaFunction {
    private const val tag = "hybrid_media"

    /**
     * Application id passed to both speech managers when they are built.
     */
    internal val APPID = "YOUR_SPEECH_APP_ID"
    var appId = "YOUR_APP_ID"


    private var builder: VoiceChangerManager? = null
    /**
     * Reassigned on every synthesis request, so pauseTextToSound only reaches the most recent one.
     */
    private var text2VoiceManager: Text2VoiceManager? = null

    /**
     * Shared by both recording modes: stopRecordSoundToText and stopRecordSound both call
     * stopListening on it, so either stop command ends whichever recording started last.
     */
    private var voiceSearchManager: Voice2TextManager? = null

    /**
     * The container is cast unchecked to T, so type must match the callback's T: type 2 gives a
     * WritableNativeMap and any other value, such as 1, gives a JSONObject. A mismatch only
     * surfaces when the callback uses the value as its own type.
     */
    fun <T> handleMediaFun(methodName: String, methodMap: HashMap<String, Any?>?, type: Int, callback: CommonDataCallback<T>) {
        handleMediaMethod((if (type == 2) WritableNativeMap() else JSONObject()) as T, methodName, methodMap, callback)
    }

    private fun <T> handleMediaMethod(t: T, method: String, methodMap: HashMap<String, Any?>?, callback: CommonDataCallback<T>) {
        KsLog.d("$tag 处理交互方法 $method")
        // Unknown names are only logged. Those names, the global player commands, both stop
        // commands and pauseIPSpeaking never invoke the callback, so the caller gets no reply.
        when (method) {
            //播放音频
            "audioPlay" -> handleAudioPlay(methodMap, t, callback)
            //暂停播放
            "audioPause" -> handleAudioPause(methodMap, t, callback)
            //恢复播放
            "audioResume" -> handleAudioResume(methodMap, t, callback)
            //停止播放
            "audioStop" -> handleAudioStop(methodMap, t, callback)
            //销毁播放
            "audioDestroy" -> handleAudioDestory(methodMap, t, callback)
            //创建播放器
            "audioCreate" -> handleCreateAudioPlayer(methodMap, t, callback)
            //获取播放的音频状态
            "getAudioStatus" -> handleGetAudioStatus(methodMap, t, callback)
            //获取全局资源播放状态
            "getGlobalAudioIsPlaying" -> handleGetGlobalAudioStatus(methodMap, t, callback)
            //全局的音频播放器操作 - 播放
            "globalAudioResume" -> KsRouterHelper.audioPlayerAbility().play()
            //全局的音频播放器操作 - 暂停
            "globalAudioPause" -> KsRouterHelper.audioPlayerAbility().pause()

            //语音转文字，开始录音
            "startRecordSoundToText" -> handleRecordSoundToText(methodMap, t, callback)
            //语音转文字，停止录音
            "stopRecordSoundToText" -> voiceSearchManager?.stopListening()

            //获取录音权限
            "getRecordSoundAuth" -> requestSoundPermissionAuth(t, callback)
            //录音文件保存为IP音频
            "soundToIPSound" -> handleSoundToIpSound(methodMap, t, callback)

            //IP音频播放
            "textToIPSound" -> handleTextToSound(methodMap, t, callback)
            //暂停IP音频播放
            "pauseIPSpeaking" -> pauseTextToSound()

            //开始录音
            "startRecordSound" -> handleStartRecordSound(methodMap, callback, t)
            //停止录音
            "stopRecordSound" -> voiceSearchManager?.stopListening()

            else -> KsLog.e("$tag, ksMediaFunc 未定义的交互方法.")
        }
    }


    /**
     * 创建音频播放器
     */
    private fun <T> handleCreateAudioPlayer(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        // The name keys the player inside KsMediaPlayerManager; a missing name passes on as null.
        val name = methodMap?.get("name")?.toString()
        val model = KsMediaPlayerManager.createAudioPlayer(name)
        KsLog.i("$tag, 创建音频播放器 $name")
        // If createAudioPlayer returns null, no playback callback is attached, but the caller
        // still receives an empty result.
        model?.audioPlayLoader?.setKsVoicePlayCallback(CreateAudioPlayerCallback(methodMap, t, callback))
        when (t) {
            is WritableNativeMap ->
                    callback.onCallback(t)
            else -> callback.onCallback(t)
        }
    }

    /**
     * 录音转文本
     */
    private fun <T> handleRecordSoundToText(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        // Starts as an empty string inside a Ref.ObjectRef, so the listener receives a mutable
        // holder rather than a fixed value.
        val soundPath = Ref.ObjectRef<String?>().apply { element = "" }

        val map = HashMap<String, String>()
        // Parameter values go to the manager as strings, so the volume is "90".
        map.put("volume", 90.toString())

        // A new manager is built on every call and replaces the previous reference; the old one is
        // not stopped here.
        voiceSearchManager = Voice2TextManager.Builder()
            .init(BaseApplication.getContext(), APPID)
            .setVoiceParamMap(map)
            .setOnKsInitListener(RecordSoundInitListener())
            .setOnKsSearchListener(RecordSoundSearchListener(soundPath, methodMap, t, callback))
            .build()
        voiceSearchManager?.startListening()

    }

    /**
     *  开始录音
     */
    private fun <T> handleStartRecordSound(methodMap: HashMap<String, Any?>?, callback: CommonDataCallback<T>, t: T) {
        KsLog.d("$tag, IP语音 开始处理录音")
        // Each recording gets its own file in the inner cache directory, named voice_to_text plus
        // the current millis and ".pcm".
        val soundPath = getInnerFilePath("voice_to_text${System.currentTimeMillis()}.pcm")
        val startCallback = methodMap?.get("startCallback")?.toString()
        // When startCallback is given, the caller is notified with that string before recording
        // begins.
        if (startCallback != null) {
            callback.onCallback(t, startCallback)
        }

        val map = HashMap<String, String>()
        map.put("volume", 90.toString())

        // Unlike handleRecordSoundToText, this sets a pcm audio type and a file path, so the audio
        // is written to soundPath, which is also handed to StartRecordSearchListener.
        voiceSearchManager = Voice2TextManager.Builder()
            .init(BaseApplication.getContext(), APPID)
            .setAudioType("pcm")
            .setSearchFilePath(soundPath)
            .setVoiceParamMap(map)
            .setOnKsInitListener(StartRecordSoundInitListener())
            .setOnKsSearchListener(StartRecordSearchListener(methodMap, t, Ref.ObjectRef<String>().apply { element = soundPath }, callback))
            .build()
        voiceSearchManager?.startListening()
    }


    /**
     * Resolves the name inside the inner cache directory and returns the absolute path string.
     */
    private fun getInnerFilePath(filename: String): String {
        return File(DiskManager.getInstance().getDirType(IDiskManager.DIR_TYPE_INNER_CACHE).file, filename).absolutePath
    }

    /**
     * Same location as getInnerFilePath, but returns the File.
     */
    private fun getInnerFile(filename: String): File {
        return File(DiskManager.getInstance().getDirType(IDiskManager.DIR_TYPE_INNER_CACHE).file, filename).absoluteFile
    }

    /**
     * 录音变声合成为IP语音
     */
    private fun <T> handleSoundToIpSound(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        val ip = methodMap?.get("ipName")?.toString()
        val filePath = methodMap?.get("filePath")?.toString()
        val context = BaseApplication.getContext()
        val millis = System.currentTimeMillis()

        // Fixed file names mean every conversion reuses the same three files, overwriting the
        // previous result.
        val dest = getInnerFile("changer_dest.wav")
        val source = getInnerFile("changer_sound.wav")
        val mp3 = getInnerFile("changer_final.mp3")

        //清理原始文件数据
        FileUtils.delete(source)
        // Deletion happens before the coroutine starts, so output left by an earlier run is gone
        // before new files are written.
        FileUtils.delete(dest)
        FileUtils.delete(mp3)

        KsLog.i("$tag, 原始音频路径： $filePath, 存放转换文件路径: ${source.absolutePath}, mp3: ${mp3.absoluteFile}")

        // Starts false and is shared with the conversion as a mutable holder.
        val isChanged = Ref.BooleanRef()
        // This method returns without calling back. The reply can only come from
        // soundToIpSoundConversion, which receives the callback, and a missing filePath becomes
        // "".
        GlobalScope.launch(Dispatchers.IO) {
            soundToIpSoundConversion(Ref.ObjectRef<File>().apply { element = source }, Ref.ObjectRef<File>().apply { element = dest },
                filePath ?: "", isChanged, t, Ref.ObjectRef<File>().apply { element = mp3 }, callback)
        }
    }


    private fun <T> handleAudioPlay(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        // The value is cast, not converted, so a non-string audioUrl throws ClassCastException.
        val audioUrl = methodMap?.get("audioUrl") as String?
        var realAudioUrl = audioUrl
        val name = methodMap?.get("name")?.toString()
        val cache = methodMap?.get("needCache") as? Boolean
        val relativePath = methodMap?.get("relativePath")?.toString()
        // relativePath is appended with no separator, so it must start with "/": "/a.mp3" gives
        // ".../word_file_source/a.mp3". The local file replaces the URL only if it exists.
        if (relativePath != null) {
            val parentFile = DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_DOWNLAOD).getChildDir("voice_over_source/word_file_source")
            val pathCache = parentFile.absolutePath + relativePath
            if (FileUtils.isFileExists(pathCache)) {
                realAudioUrl = pathCache
            }
        }

        // A non-numeric type throws NumberFormatException. Type 2 plays from the app assets
        // through the AssetManager.
        val type: Int? = methodMap?.get("type")?.toString()?.toInt()
        if (type != null && type == 2) {
            KsMediaPlayerManager.audioPlay(name, type, realAudioUrl, BaseApplication.getContext().getAssets())
        } else if (cache == true) {
            var cacheCount = 0
            // MMKV maps the URL to a cached local path. A missing entry yields "", and "empty" is
            // used only when get returns null; neither names an existing file.
            val cacheAudioFile = MMKvUtils.get(realAudioUrl, "")?.toString() ?: "empty"
            var isFileExists = FileUtils.isFileExists(cacheAudioFile)
            if (!isFileExists) {
                isFileExists = false
            } else {
                // cacheCount becomes 1 only when the cached file exists, and that skips the
                // download below.
                cacheCount = 1
            }

            // With a cached file at /x/cache.mp3 that path plays; otherwise the remote URL is
            // streamed.
            val finalUrl = if (isFileExists) cacheAudioFile else realAudioUrl
            KsMediaPlayerManager.audioPlay(name, type, finalUrl, null)

            // On a cache miss, the URL is downloaded into the voice_over directory under a
            // timestamped mp3 name, keyed by realAudioUrl, while playback continues from the URL.
            if (cacheCount == 0) {
                val cacheDir = DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_VOICE).getChildDir("voice_over")
                val downloadItem = DownLoadItem()
                downloadItem.idtype = realAudioUrl
                downloadItem.downloadUrl = realAudioUrl
                downloadItem.fileName = "cache_audio_${System.currentTimeMillis()}.mp3"
                downloadItem.targetFolder = cacheDir.absolutePath
                DownLoadResService.createBuilder().recordDownloadItem(realAudioUrl, downloadItem).addDownloadListener(AudioPlayProgressListener(realAudioUrl)).build(BaseApplication.getContext())
            }
        } else {
            KsMediaPlayerManager.audioPlay(name, type, realAudioUrl, null)
        }
        // The reply is sent as soon as playback is started, not when it finishes.
        callback.onCallback(t)
    }

    private fun <T> handleAudioResume(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        val name = methodMap?.get("name")?.toString()
        KsMediaPlayerManager.audioResume(name)
        callback.onCallback(t)
    }

    private fun <T> handleAudioPause(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        val name = methodMap?.get("name")?.toString()
        KsMediaPlayerManager.audioPause(name)
        callback.onCallback(t)
    }

    private fun <T> handleAudioStop(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        val name = methodMap?.get("name")?.toString()
        val audioStatus: KsPlayModel? = KsMediaPlayerManager.getAudioStatus(name)
        KsLog.i("$tag, 停止音频播放器 $name, 播放状态 ${audioStatus?.playStatus}")
        // When the player reports status 4, the stop is deferred: AudioStopCallback is registered
        // for status changes instead of stopping now.
        if (audioStatus != null && audioStatus.playStatus == 4) {

            KsMediaPlayerManager.addAudioStatusChangeListener(name, AudioStopCallback(name))

        } else {
            KsMediaPlayerManager.audioStop(name)
        }
        callback.onCallback(t)
    }

    private fun <T> handleAudioDestory(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        val name = methodMap?.get("name")?.toString()
        KsMediaPlayerManager.audioDestroy(name)
        callback.onCallback(t)
    }


    private fun <T> handleGetAudioStatus(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        val name = methodMap?.get("name")?.toString()
        val audioStatus: KsPlayModel? = KsMediaPlayerManager.getAudioStatus(name)
        // With no player for the name, audioStatus is null and currentTime and duration become the
        // string "null".
        when (t) {
            is WritableNativeMap -> {
                t.putString("audioUrl", audioStatus?.voiceUrl)
                t.putString("currentTime", audioStatus?.progress.toString())
                t.putString("duration", audioStatus?.duration.toString())
            }
            is JSONObject -> {
                t["audioUrl"] = audioStatus?.voiceUrl
                t["currentTime"] = audioStatus?.progress.toString()
                t["duration"] = audioStatus?.duration.toString()
            }
        }
        // Only statuses 1, 2 and 3 are written; any other value or a null status leaves playStatus
        // absent.
        when (audioStatus?.playStatus) {
            1 -> {
                when (t) {
                    is WritableNativeMap -> {
                        t.putInt("playStatus", 1)
                    }
                    is JSONObject -> {
                        t["playStatus"] = 1
                    }
                }
            }
            2 -> {
                when (t) {
                    is WritableNativeMap -> {
                        t.putInt("playStatus", 2)
                    }
                    is JSONObject -> {
                        t["playStatus"] = 2
                    }
                }
            }
            3 -> {
                when (t) {
                    is WritableNativeMap -> {
                        t.putInt("playStatus", 3)
                    }
                    is JSONObject -> {
                        t["playStatus"] = 3
                    }
                }
            }
        }
        callback.onCallback(t)
    }



    private fun <T> handleGetGlobalAudioStatus(methodMap: HashMap<String, Any?>?, t: T, callback: CommonDataCallback<T>) {
        // Reads the app-wide player, not a named one; methodMap is ignored.
        val isPlaying = KsRouterHelper.audioPlayerAbility().isPlaying
        when (t) {
            is WritableNativeMap -> {
                t.putBoolean("isPlaying", isPlaying)
            }
            is JSONObject -> {
                t["isPlaying"] = isPlaying
            }
        }
        callback.onCallback(t)
    }

    /**
     * 文字转语音
     */
    fun <T> handleTextToSound(methodMap: HashMap<String, Any?>?, t: T? = null, callback: CommonDataCallback<T>? = null) {
        // Default voicer used when ipName is absent.
        var speak = "x_mengmenghappy"
        if (methodMap != null) {
            val ipNameSpeak = methodMap["ipName"]
            if (ipNameSpeak != null) {
                speak = ipNameSpeak.toString()
            }
        }
        val text = methodMap?.get("text")?.toString()
        // A non-boolean isSpeaking throws ClassCastException.
        val realSpeaking = methodMap?.get("isSpeaking") as Boolean?
        val absolutePath = MMKvUtils.get(text, "")?.toString()
        if (FileUtils.isFile(absolutePath)) {
            KsLog.d("${tag}  语音转文字，本地缓存文件可用")
            //本地缓存文件存在，直接返回事件
            if (realSpeaking == false) {
                when (t) {
                    is WritableNativeMap -> {
                        t.putInt("status", 0)
                        t.putString("filePath", absolutePath)
                        callback?.onCallback(t)
                    }
                    is JSONObject -> {
                        t["status"] = 0
                        t["filePath"] = absolutePath
                        callback?.onCallback(t)
                    }
                }
            } else {
                // Replays through audioPlay with type 1, so a JSONObject container is used.
                // needCache false skips the download, and EmptyCallBack discards the reply.
                val map = hashMapOf<String, Any?>()
                map.put("audioUrl", absolutePath)
                map.put("needCache", false)
                map.put("name", "nativePlayer")
                map.put("type", 1)
                handleMediaFun("audioPlay", map, 1, CommonDataCallback.EmptyCallBack())
            }
            return

        }

        // A fixed intermediate pcm file is deleted on an IO coroutine, and this method does not
        // wait for the deletion.
        var originPath = getInnerFilePath("text2voice_origin.pcm")

        GlobalScope.launch(Dispatchers.IO) {
            deleteTextToSoundFile(originPath)
        }


        //开始处理文字转语音
        val startTimer = System.currentTimeMillis()
        // The timestamped wav path and originPath both go to TextToSoundListener together with the
        // start time and the text.
        var path = getInnerFilePath("text2voice_$startTimer.wav")

        KsLog.i("${tag}, 待转换文本" + text + ", 文字转语音开始转换 ${startTimer}")
        val map = HashMap<String, String>()
        map.put("speed", "60")// 当你再需要调整语速，音调，音量的时候，不能使用默认参数了
        map.put("pitch", "50")
        map.put("volume", "60")
        map.put("rdn", "2")

        text2VoiceManager = Text2VoiceManager.Builder()
            .init(BaseApplication.getContext(), APPID)
            .setVoicer(speak)
            .setVoiceFilePath(originPath)
            .setVoiceParamMap(map)
            .setAudioType(Text2VoiceManager.AUDUO_TYPE_PCM)
            .setEnginType("cloud")
            .setOnKsInitListener(TextToSoundInitListener())
            .setOnKsVoiceListener(TextToSoundListener(path, originPath, startTimer, text ?: "", t, callback))
            .build()
        // With null text the manager is built but never started, and no reply is sent.
        if (text != null) {
            // A missing isSpeaking is passed as false.
            text2VoiceManager?.startChangeToText(text, realSpeaking ?: false)
        }

    }


    private fun pauseTextToSound() {
        // Does nothing if no synthesis has been built yet.
        text2VoiceManager?.pauseSpecking()
    }


    private fun <T> requestSoundPermissionAuth(t: T, callback: CommonDataCallback<T>) {
        // If the top activity is null or not an AbsActivity, nothing is requested and the callback
        // is never invoked.
        val stack = ActivityTaskManager.getInstance().getTopActivity()
        if (stack != null && stack is AbsActivity<*>) {
            // The permission request is posted to the activity's UI thread.
            stack.runOnUiThread {
                // Grant, denial and never-ask-again each route to their own handler with the
                // container and callback; the rationale case uses RequestSoundPermissionAuthRetry.
                stack.requestPermission(Manifest.permission.RECORD_AUDIO) {
                    onGranted(SoundPermissionAuthGranted(t, callback))
                    onDenied(SoundPermissionAuthDenied(t, callback))
                    onNeverAskAgain(RequestSoundPermissionAuthDenied(t, callback, stack))
                    onShowRationale(RequestSoundPermissionAuthRetry)
                }
            }
        }
    }


}

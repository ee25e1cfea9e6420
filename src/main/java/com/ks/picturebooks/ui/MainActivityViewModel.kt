/*
 * Gathers device identifiers and sends them as JSON bodies through DeviceIdInNetHolder, refreshes
 * the logged-in account, and fetches and stages the word-card archive and voice-over audio files.
 * Each upload body starts from createCommonJson, which puts the device id and Android id, and then
 * the caller adds its own keys. initMitt and initCdid read cached identifiers first and fall back
 * to callback-based helpers, storing what comes back so later calls can reuse it.
 * queryDubbingConfig handles the word-voice check before it requests the dubbing config, inside
 * one launchOnIO block. Each result decides whether files are downloaded, unzipped or reused from
 * disk.
 */
package com.ks.picturebooks.ui

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.request.AccountQueryRequest
import com.ks.component.baselogin.core.request.BaseLoginRequest
import com.ks.component.tracker.holder.DeviceIdInNetHolder
import com.ks.frame.base.BaseApplication
import com.ks.frame.cdid.KsCdidHelper
import com.ks.frame.cdid.KsCdidLisener
import com.ks.frame.deviceid.DeviceIdHolder
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.disk.DiskManager
import com.ks.frame.disk.IDiskManager
import com.ks.frame.disk.util.FileUtils
import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.log.KsLog
import com.ks.frame.miit.KsMiitHelper
import com.ks.frame.miit.KsMiitLisenter
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.frame.zip.UnzipManager
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.KsAppConstants
import com.ks.picturebooks.base.listener.UpdateProgressListener
import com.ks.picturebooks.base.net.BuildConfigUtils
import com.ks.picturebooks.base.net.KsNetConfig
import com.ks.picturebooks.base.utils.AssetsUtil
import com.ks.picturebooks.bean.UserInfo
import com.ks.picturebooks.delegate.TrackerDelegateImpl
import com.ks.picturebooks.listui.repository.MainRepository
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.module_hybrid.bean.DownLoadItem
import com.ks.picturebooks.module_hybrid.bean.VoiceOverConfigBean
import com.ks.picturebooks.module_hybrid.bean.WordVoiceBean
import com.ks.picturebooks.module_hybrid.service.DownLoadResService
import com.ks.picturebooks.module_hybrid.service.PoolLevel
import com.ks.picturebooks.module_hybrid.util.getOrNull
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.provider.VoiceOverProvider
import com.ks.picturebooks.router.KsRouterHelper
import com.networkbench.agent.impl.NBSAppAgent
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Hilt supplies the MainRepository used by queryDubbingConfig and uploadAppStart; the other
 * methods work only through static helpers, holders and request objects.
 */
@HiltViewModel
class MainActivityViewModel @Inject constructor(private var repository: MainRepository) : BaseViewModel() {

    private val user = UnPeekLiveData<BaseUiModel<UserInfo>>()

    /**
     * Reports the device id inside launchOnIO; when the build flag checked below is on, the same
     * id is also set as the monitoring agent's user identifier.
     */
    fun uploadDeviceId(){
        launchOnIO({
            //上报设备id
            DeviceIdInNetHolder.reportDeviceId()
            if (BuildConfigUtils.getOpenTingYun()){
                NBSAppAgent.setUserIdentifier(DeviceIdHolder.getDeviceid())
            }
        })
    }

    /**
     * Adds the three values read by DeviceParamsUtils under the keys adrksimei, adrdmac and
     * adrdsnmac to the common JSON, then uploads them in one call.
     */
    fun updataDeviceIdParams(){
        launchOnIO({

            var context = BaseApplication.getContext()
            var adrksimei    =  DeviceParamsUtils.getImeiStr(context)
            var adrdmac      =  DeviceParamsUtils.getMacStr(context)
            var adrdsnmac    =  DeviceParamsUtils.getSnMac()

            var params = createCommonJson()
            params.put("adrksimei",adrksimei)
            params.put("adrdmac",adrdmac)
            params.put("adrdsnmac",adrdsnmac)
            DeviceIdInNetHolder.uploadCreateDevicesIdParams(params)
        })
    }

    /**
     * Acts only on API 29 (Q) and above, so lower versions send nothing. A cached oaid is uploaded
     * at once with the cached aaid. A null or blank oaid makes KsMiitHelper query asynchronously,
     * and its listener caches the support flag, oaid and aaid (nulls become empty strings) before
     * uploading them. Exceptions thrown while starting the query are printed, not rethrown.
     */
    fun initMitt(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var oaid = DeviceParamsUtils.getOaid()
                if (oaid.isNullOrBlank().not()) {
                    updataDeviceIdParams2(oaid,DeviceParamsUtils.getAaid())
                }else{


                    KsMiitHelper.getOaid(BaseApplication.getContext(), object:KsMiitLisenter{
                        override fun onSuccess(resultOaid: String?, resultAaid: String?, isSupport: Boolean) {
                            DeviceParamsUtils.setSupportMitt(isSupport)
                            var oaid = resultOaid?:""
                            var aaid = resultAaid?:""
                            DeviceParamsUtils.setOaid(oaid)
                            DeviceParamsUtils.setAaid(aaid)
                            updataDeviceIdParams2(oaid,aaid)
                        }
                    })


                }
            }
        }catch(e:Exception){
                e.printStackTrace()
        }
    }

    /**
     * Skips the upload when oaid is empty, for example when the helper returned null and it was
     * turned into an empty string; aaid is sent even when it is empty.
     */
    fun updataDeviceIdParams2(oaid:String,aaid:String){
        launchOnIO({
            if (TextUtils.isEmpty(oaid)) return@launchOnIO
            var adrksoaid    =  oaid
            var adrksaaid       =   aaid
            var params = createCommonJson()
            params.put("adrksoaid",adrksoaid)
            params.put("adrksaaid",adrksaaid)
            DeviceIdInNetHolder.uploadCreateDevicesIdParams(params)
        })
    }

    /**
     * Does nothing until DeviceIdHolder has a device id, because the cdid request needs it. A cdid
     * already held by TrackerDelegateImpl is uploaded directly. Otherwise KsCdidHelper is asked
     * for one, and a non-null result is cached in TrackerDelegateImpl before uploading, so later
     * calls skip the request.
     */
    fun initCdid(){

        //获取sessionId
        var deviceid = DeviceIdHolder.getDeviceid()
        if (deviceid.isNullOrEmpty()){
            return
        }
        var sessionId = TrackerDelegateImpl.cdid
        if (sessionId.isNotEmpty()) {
            uploadCdid(sessionId)
        } else {
            launchOnIO({
                KsCdidHelper.getCdid(
                    BaseApplication.getContext(),
                    KsAppConstants.SM_ID,
                    KsNetConfig.channel,
                    deviceid,
                    object : KsCdidLisener {
                        override fun onCdidSuccess(cdid: String?) {
                            if (cdid != null) {
                                TrackerDelegateImpl.cdid = cdid
                                uploadCdid(cdid)
                            }
                        }
                    })
            })
        }
    }

    /**
     * Sends the cdid in one body together with the common device fields.
     */
    private fun uploadCdid(sessionID:String){
        launchOnIO({
            var params = createCommonJson()
            params.put("cdid",sessionID)
            DeviceIdInNetHolder.uploadCreateDevicesIdParams(params)
        })
    }

    /**
     * Every upload body starts here with deviceId and adrdid, so those two keys are present in
     * each request built by this class.
     */
    private fun createCommonJson(): JSONObject {
        var deviceid = DeviceIdHolder.getDeviceid()
        var adrdid      =  DeviceParamsUtils.getAndroidId(BaseApplication.getContext()) //安卓id

        var params = JSONObject()
        params.put("deviceId",deviceid)
        params.put("adrdid",adrdid)
        return params
    }

    fun loginCheckByCode(code: Int?, msg: String?){
        // Login status codes are not acted on here.
    }

    /**
     * Runs only when LoginHolder reports a logged-in user. Two requests are started one after the
     * other: the login status query, whose code and message are passed to loginCheckByCode, and
     * the account query, whose result can refresh the stored user.
     */
    fun getUserInfo(){
        if (LoginHolder.isLogined()) {
            BaseLoginRequest().loginStatusQuery(viewModelScope, object : LoginResult<Any> {
                override fun onResultBegin() {
                }

                override fun onResultOver() {
                }

                override fun onResult(t: Any?, code: Int, msg: String?) {
                    loginCheckByCode(code, msg)
                }
            })
            AccountQueryRequest().accountQuery(null,object : LoginResult<AccoutInfo> {
                override fun onResultBegin() {
                }

                override fun onResultOver() {
                }

                override fun onResult(t: AccoutInfo?, code: Int, msg: String?) {
                    // Only code 0 with a non-null, non-empty userId refreshes LoginHolder with the
                    // user and vip data and posts LoginEventType 1002 on the default EventBus;
                    // other codes and empty users change nothing.
                    when (code) {
                        0 -> {
                            if (t?.user != null && t?.user?.userId != null && t?.user?.userId?.isNotEmpty()!!) {
                                LoginHolder.reSetInfo(t?.user, t?.vip, null)

                                val loginEvent: LoginEventType = LoginEventType(1002)
                                EventBus.getDefault().post(loginEvent)

                            }
                        }

                    }
                }
            })
        }
    }

    fun uploadMLinkData(paramMap: MutableMap<String, String>, uri: Uri) {
    }

    /**
     * The word-voice check and its download handling finish their synchronous part before the
     * dubbing config is requested, since both run in order within the same launchOnIO block.
     */
    fun queryDubbingConfig() {
        launchOnIO({
            val checkResult = repository.checkDownloadWordVoice()
            handleWordVoiceLogic(checkResult)
            val result = repository.queryDubbingConfig()
            handleVoiceOverLogic(result)
        })
    }

    /**
     * 处理朗读资源播放逻辑
     */
    private fun handleVoiceOverLogic(result: KsResult<VoiceOverConfigBean>) {
        // On any non-success result the bundled asset audioconfig.json is parsed with Gson
        // instead, so voice-over resources are still set up from the packaged config.
        if (result is KsResult.Success) {
            handleVoiceoverRes(result.data)
        } else {
            val data = AssetsUtil.readAssetsFile("audioconfig.json")
            val voiceOverBean = Gson().fromJson(data, VoiceOverConfigBean::class.java)
            handleVoiceoverRes(voiceOverBean)
        }
    }

    /**
     * Both paths come from the download directory: the zip is stored in voice_over_source and
     * extracted into its word_file_source child.
     */
    private fun handleWordVoiceLogic(result: KsResult<WordVoiceBean>) {
        if (result is KsResult.Success) {
            val targetFolder =
                DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_DOWNLAOD)
                    .getChildDir("voice_over_source").absolutePath
            val unzipPath = DiskManager.getInstance()
                .getType(IDiskManager.DIR_TYPE_DOWNLAOD)
                .getChildDir("voice_over_source/word_file_source").absolutePath
            val wordVoice = result.data
            wordVoice?.let {
                val fileName = "${it.addressId}.zip"
                val zipPath = "$targetFolder${File.separator}${fileName}"
                val md5 = FileUtils.getFileMD5ToString(zipPath)
                val isFileExist = FileUtils.isFileExists(zipPath)
                // A download is started when the zip is missing or its MD5 differs from addressId,
                // compared in lowercase. For example, an uppercase addressId with a file whose
                // lowercase MD5 has the same characters counts as a match, so the existing zip is
                // reused.
                if(!(md5?.lowercase() == it.addressId?.lowercase()) || !isFileExist) {
                    val downLoadItem = DownLoadItem()
                    downLoadItem.idtype = it.addressId
                    downLoadItem.downloadUrl = it.address
                    downLoadItem.fileName = it.createTime
                    downLoadItem.targetFolder = targetFolder
                    // The archive is saved as addressId plus .zip, the same name that zipPath was
                    // built from, so the MD5 check finds it on the next run.
                    downLoadItem.fileName = fileName
                    val builder = DownLoadResService.createBuilder()
                    builder.recordDownloadItem(
                        it.addressId,
                        downLoadItem,
                        PoolLevel.HIGH
                    )
                        .addDownloadListener(object : UpdateProgressListener() {
                            // After a successful download the listener removes itself, empties the
                            // extraction folder and unzips the new archive, so no files from an
                            // earlier archive remain beside the new ones.
                            override fun success(
                                id: String?,
                                file: String?
                            ) {
                                KsLog.i("file_download, 字卡、词卡压缩包成功")
                                builder.removeDownloadListener(this)
                                FileUtils.deleteAllInDir(unzipPath)
                                UnzipManager.unzip(it.addressId, zipPath, unzipPath, false)
                            }
                        })
                        .build(BaseApplication.getContext())
                } else {
                    // A verified local zip is still re-extracted into an emptied folder on every
                    // call.
                    FileUtils.deleteAllInDir(unzipPath)
                    UnzipManager.unzip(it.addressId, zipPath, unzipPath, false)
                }
            }
        } else {
            KsLog.i("file_download, 字卡、词卡接口数据获取失败.")
        }
    }

    /**
     * Each audioConfig entry with an identification is put into voiceoverMap under that
     * identification. It is also recorded as a download saved in voice_over_source, named by the
     * lowercased identification plus .mp3. After build, the map is handed to the voice-over
     * provider.
     */
    private fun handleVoiceoverRes(data: VoiceOverConfigBean?) {
        val voiceoverMap = ConcurrentHashMap<String, Any>()
        val targetFolder = DiskManager.getInstance().getType(IDiskManager.DIR_TYPE_DOWNLAOD)
            .getChildDir("voice_over_source").absolutePath
        val builder = DownLoadResService.createBuilder()
        data?.let { voiceData ->
            voiceData.audioConfig?.forEach {
                it.identification?.let { que -> voiceoverMap[que] = it }
                val downLoadItem = DownLoadItem()
                downLoadItem.idtype = it.identification
                downLoadItem.downloadUrl = it.audioUrl
                downLoadItem.fileName = it.identification
                downLoadItem.targetFolder = targetFolder
                // MMKV maps each audio URL to the downloaded file path, a record written by the
                // success listener below; an empty lookup means no download of this URL has been
                // recorded.
                val voiceUrl = MMKvUtils.get(it.audioUrl, "")?.toString()
                //如果跟MMKv记录里的音频url一致，那么使用本地文件
                downLoadItem.fileName = ("${it.identification?.lowercase()}.mp3")
                // A file on disk with no record for the current URL is deleted before the item is
                // recorded. For example, when the config points the same identification at a new
                // URL, the old audio under that name is removed.
                if (voiceUrl.isNullOrEmpty() && FileUtils.isFileExists("${targetFolder}/${downLoadItem.fileName}")) {
                    KsLog.i("download_ip_voice", "音频URL 变更，删除本地缓存音频记录")
                    //删掉本地缓存音频
                    FileUtils.delete("${targetFolder}/${downLoadItem.fileName}")
                }
                builder.recordDownloadItem(it.identification, downLoadItem)
            }
        }
        builder.addDownloadListener(object : UpdateProgressListener() {
            override fun success(
                id: String?,
                file: String?
            ) {
                KsLog.i("file_download, 下载配音 ${id}, file= $file")
                // On success, the provider's info for the id supplies its audioUrl, and MMKV
                // stores that URL mapped to the file path, which is the record checked above on
                // the next run.
                if (!id.isNullOrEmpty() && !file.isNullOrEmpty()) {
                    val voiceOverProvider = KsRouterHelper.voiceoverProvider()
                    voiceOverProvider?.apply {
                        val voiceOverInfo = this.getVoiceOverInfo(id)
                        voiceOverInfo?.let {
                            val orNull = it.getOrNull("audioUrl")
                            MMKvUtils.put(orNull?.toString(), file)
                        }
                    }
                }
            }
        }).build(BaseApplication.getContext())
        //开始下载录音音频资源 并且加载录音配置
        val provider: VoiceOverProvider? = KsRouterHelper.voiceoverProvider()
        provider?.loadVoiceOverResource(voiceoverMap)
    }

    /**
     * Sends the app-start report through the repository; only success is logged, and other results
     * are ignored.
     */
    fun uploadAppStart() {
        launchOnIO({
            val result = repository.uploadAppStart()
            if (result is KsResult.Success) {
                KsLog.i("start upload app start success.")
            }
        })
    }
}

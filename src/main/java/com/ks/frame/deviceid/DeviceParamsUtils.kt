/*
 * Collects device identifiers plus build and version data for an Android app, all held in one
 * process-wide object. Identifiers come back with a prefix that marks their source, such as
 * adrdid:, adrdmac: or adrdsnmac:. getPdc tries sources in this order: the Android ID with a
 * persisted UUID fallback, then the stored AAID and OAID on API 29 and up, then an IMEI, then a
 * MAC address, then the serial number plus MAC. Results are kept in memory fields, in
 * KsPreference-backed properties and in two SharedPreferences files: uidspfile for the IMEI and
 * device_uuid for the generated UUID. A null Context usually falls back to AppGlobals.get().
 */
package com.ks.frame.deviceid

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import androidx.core.app.ActivityCompat

import com.ks.frame.utils.AppGlobals
import com.ks.kvlight.KsPreference

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Method
import java.net.NetworkInterface
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import java.util.regex.Pattern

/**
 * Being a Kotlin object, every field below is shared by all callers in the process, and only the
 * UUID fallback in getAndroid runs under lock.
 */
object DeviceParamsUtils {

    /**
     * Persisted flag that getMiitAAID and getMiitOAID require to be true. The JvmName keeps the
     * generated Java setter from clashing with the explicit setSupportMitt below.
     */
    @set:JvmName("supportMitt")
    var isSupportMitt by KsPreference("is_support_mitt", false)
    /**
     * The JvmName annotations stop the generated getOaid and setOaid from clashing with the
     * explicit functions of those names, which read and write this same preference.
     */
    @get:JvmName("oaid") @set:JvmName("oaid")
    var oaid by KsPreference("mitt_oaid", "")
    @get:JvmName("aaid") @set:JvmName("aaid")
    var aaid by KsPreference("mitt_aaid", "")
    /**
     * These explicit accessors give Java callers conventional get and set names over the same
     * persisted values.
     */
    fun setSupportMitt(support: Boolean) { isSupportMitt = support }
    fun getOaid() = oaid
    fun setOaid(id: String) { oaid = id }
    fun getAaid() = aaid
    fun setAaid(id: String) { aaid = id }
    /**
     * Persisted copy of the last MAC read live by getMac, which returns it when both live reads
     * fail.
     */
    var mMac by KsPreference("mac", "")

    private const val IS_SUPPORT_MIIT = "is_support_mitt"
    private const val MIIT_OAID = "mitt_oaid"
    private const val MIIT_AAID = "mitt_aaid"
    /**
     * Guards only the fallback UUID load or build inside getAndroid.
     */
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * Holds the Android ID, or the fallback UUID once that path has run. It stays empty until the
     * first getAndroid call.
     */
    private var cacheAndroidId = ""
    /**
     * Memo for getPdc: once it is non-empty, getPdc returns it without checking any source again.
     */
    private var pdc = ""
    private var deviceid = ""

    /**
     * @方法名: 获取设备IMEI
     * @传参: context
     * @返回值: String IMEI
     */
    fun getImeiStr(actv: Context?): String {
        if (actv == null) return ""
        // An IMEI already saved in uidspfile wins, so TelephonyManager is queried only when
        // nothing non-empty is stored.
        val umId = getUMId(actv)
        if (!TextUtils.isEmpty(umId)) {
            return umId!!
        }
        val tm = actv.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var deviceId: String
        try {
            // Without READ_PHONE_STATE the method returns empty and stores nothing. An exception
            // from TelephonyManager also yields empty.
            deviceId = if (!checkPermission(actv, Manifest.permission.READ_PHONE_STATE)) {
                //没有 READ_PHONE_STATE 权限
                return ""
            } else {
                //有 READ_PHONE_STATE 权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Below API 26 the deviceId property is read; from API 26 on, the imei
                    // property is used.
                    tm.deviceId
                } else {
                    tm.imei
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        try {//缓存获取到的IMEI，下次直接读取
            // The value is stored even when empty, and putUMId then writes an empty string. The
            // next call sees it as empty and reads the phone again.
            putUMId(actv, deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return if (!TextUtils.isEmpty(deviceId)) deviceId else ""
    }

    /**
     * @方法名: 获取mac地址
     * @传参:
     * @返回值: String mac
     */
    fun getMacStr(actv: Context?): String {
        if (actv == null) return ""
        val mac: String? = getMac(actv)
        // For example, AA:BB:CC:DD:EE:FF becomes adrdmac:AA:BB:CC:DD:EE:FF. When no MAC is found
        // the result is an empty string, not a bare prefix.
        val macstr = if (!TextUtils.isEmpty(mac)) "adrdmac:$mac" else ""
        return macstr
    }

    /**
     * @方法名: 获取设备AndroidId
     * @传参:
     * @返回值: String AndroidId
     */
    @JvmStatic
    fun getAndroid(actv: Context?): String {
        // Settings.Secure is read only while the cache is empty. Later calls reuse the cached
        // value, which may already be the fallback UUID.
        val did = if (TextUtils.isEmpty(cacheAndroidId)) {
            cacheAndroidId = getAndroidId(actv)
            cacheAndroidId
        } else {
            cacheAndroidId
        }
        // The ID is accepted only if it has at least 12 characters, uses only letters, digits and
        // hyphens, does not contain know in any case, and is not the listed hex value.
        // buildDeviceUUID repeats these checks. A 16-character hex ID passes and becomes adrdid:
        // followed by that ID.
        val andoid = if (!TextUtils.isEmpty(did) && did.length >= 12 && !did.contains(
                "know", true
            ) && !"9774d56d682e549c".equals(did, true) && Pattern.matches(
                "^[a-z0-9A-Z-]+$", did
            )//过滤无效的 androidId
        ) {
            "adrdid:$did"
        } else {
            // A rejected ID is replaced by the persisted UUID, using AppGlobals.get() when no
            // context was given. A UUID string is 36 hex digits and hyphens, so once cached it
            // passes every check and later calls take the first branch.
            lock.lock()
            val did2 = getDeviceUUID(actv ?: AppGlobals.get()!!) ?: ""
            lock.unlock()
            cacheAndroidId = did2
            "adrdid:$did2"
        }

        return andoid
    }

    /**
     * @方法名: 获取ANDROID_ID
     * @传参: context
     * @返回值: String AndroidId
     */
    fun getAndroidId(actv: Context?): String {
        // A null context falls back to the application context, and a null ANDROID_ID becomes an
        // empty string.
        val contentResolver: ContentResolver =
            actv?.contentResolver ?: AppGlobals.get()!!.contentResolver
        val deviceId: String =
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return deviceId
    }


    /* *
      * 获得设备的永久性UUID，优先读取本地保存的值，没有时生成并保存
      */
    fun getDeviceUUID(context: Context): String? {
        // The UUID is loaded from the device_uuid file and is built and saved only when absent, so
        // it stays the same across process restarts once stored.
        var uuid = loadDeviceUUID(context)
        if (TextUtils.isEmpty(uuid)) {
            uuid = buildDeviceUUID(context)
            saveDeviceUUID(context, uuid)
        }
        return uuid
    }

    private fun buildDeviceUUID(context: Context): String {
        var device_id = getAndroidId(context)
        // If the Android ID fails the same checks used in getAndroid, three random ints written in
        // hex replace it, so devices without a usable ID still get different seeds.
        if (TextUtils.isEmpty(device_id) || device_id.length < 12 || device_id.contains(
                "know",
                true
            ) || "9774d56d682e549c".equals(
                device_id,
                true
            ) || !Pattern.matches("^[a-z0-9A-Z-]+$", device_id)
        ) {
            val rand = Random()//防止两个hashcode 相同的情况
            device_id =
                Integer.toHexString(rand.nextInt()) + Integer.toHexString(
                    rand.nextInt()
                ) + Integer.toHexString(
                    rand.nextInt()
                )
        }
        val buildInfo = getBuildInfo()
        // The two 64-bit halves of the UUID are the 32-bit String hash codes of the ID and of
        // getBuildInfo, sign-extended to Long. For example, a hash of -1 gives 0xFFFFFFFFFFFFFFFF
        // for that half. The same ID and build info always give the same UUID.
        val deviceUuid = UUID(
            device_id.hashCode().toLong(),
            buildInfo.hashCode().toLong()
        )
        return deviceUuid.toString()
    }

    private fun saveDeviceUUID(context: Context, uuid: String) {
        val spFile = "device_uuid"
        val spKey = "uuid"

        // apply writes asynchronously. loadDeviceUUID reads the same file and key names, so both
        // pairs must change together.
        context.getSharedPreferences(spFile, Context.MODE_PRIVATE)
            .edit()
            .putString(spKey, uuid)
            .apply()
    }

    private fun loadDeviceUUID(context: Context): String? {
        val spFile = "device_uuid"
        val spKey = "uuid"

        val sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE)
        return sp.getString(spKey, null)
    }

    /**
     * @方法名: 获取序列号+mac用来标识或设备id
     * @传参:
     * @返回值: String snmac
     */
    fun getSnMac(): String {
        val sn = deviceSN
        val mac = macByJava
        // The serial and the wlan0 MAC are joined directly, with no separator between them.
        val snmac = "adrdsnmac:$sn$mac"
        return if (TextUtils.isEmpty(snmac)) "" else snmac
    }

    fun getPdc(context: Context?): String? {
        // The memoised result comes first, so the chain below runs only while pdc is empty.
        if (!TextUtils.isEmpty(pdc)) {
            return pdc
        }
        val actv = context ?: AppGlobals.get()
        if (actv == null) {
            return ""
        }
        // The first source is getAndroid, whose adrdid: value is memoised when non-empty.
        val android = getAndroid(actv)
        if (!TextUtils.isEmpty(android)) {
            pdc = android
            return pdc
        }

        // From API 29, the AAID and then the OAID held in the persisted properties are tried, and
        // each one needs isSupportMitt.
        if (Build.VERSION.SDK_INT >= 29){
            val aaid = getMiitAAID()
            if (!TextUtils.isEmpty(aaid)){
                pdc = aaid
                return pdc
            }
            val oaid = getMiitOAID()
            if (!TextUtils.isEmpty(oaid)){
                return oaid
            }
        }



        // Next comes the IMEI, either from uidspfile or, when READ_PHONE_STATE is held, from
        // tm.deviceId, which is also saved. An exception is logged and leaves deviceId empty.
        var deviceId = getUMId(actv)
        if (!TextUtils.isEmpty(deviceId)) {
            pdc = deviceId!!
            return pdc
        }
        val tm = actv.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        deviceId = ""
        try {
            //判断是否有 READ_PHONE_STATE 权限
            if (checkPermission(actv, Manifest.permission.READ_PHONE_STATE)) {
                //有 READ_PHONE_STATE 权限
                deviceId = tm.deviceId
                putUMId(actv, deviceId)
            } else {
                deviceId = ""
            }
        } catch (e: Exception) {
            Log.w("kaishu", "No IMEI.", e)
        }
        // With no IMEI, the order is a MAC as adrdmac:, then a fresh ANDROID_ID read as adrdid:,
        // then serial plus MAC as adrdsnmac:. Each of these results is memoised.
        if (TextUtils.isEmpty(deviceId)) {    //没有获取到IMEI
            Log.w("kaishu", "No IMEI.")
            val mac = getMac(actv)
            return if (TextUtils.isEmpty(mac)) {
                Log.w(
                    "kaishu",
                    "Failed to take mac as IMEI. Try to use Secure.ANDROID_ID instead."
                )
                val tmpdeviceid = Settings.Secure.getString(
                    actv.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                Log.w(
                    "kaishu",
                    "getDeviceId: Secure.ANDROID_ID: $tmpdeviceid"
                )
                deviceId = if (TextUtils.isEmpty(tmpdeviceid)) "adrdsnmac:" + deviceSN + macByJava else "adrdid:$tmpdeviceid"
                pdc = deviceId
                pdc
            } else {
                deviceId = "adrdmac:$mac"
                pdc = deviceId
                pdc
            }
        }
        // An IMEI is memoised and returned without any prefix, unlike the other sources.
        pdc = deviceId ?: ""
        return pdc
    }

    /**
     * For example, with support enabled and aaid set to abc, this returns adrksaaid:abc. In every
     * other case it returns an empty string.
     */
    fun getMiitAAID():String{
        return if ((isSupportMitt) && !aaid.isNullOrEmpty()){
                "adrksaaid:$aaid"
            } else {
                ""
            }
    }

    /**
     * Follows the same rule as getMiitAAID, using the OAID and the adrksoaid: prefix.
     */
    fun getMiitOAID():String{
        return if ((isSupportMitt) && !oaid.isNullOrEmpty()){
            "adrksoaid:$oaid"
        } else {
            ""
        }
    }


    /**
     * @方法名: 获取version name
     * @return:String
     */
    fun getVersionName(): String? {
        // With no application context, or when the lookup throws, 1.0 is returned. A null
        // versionName from the package is passed through as null.
        val ctx = AppGlobals.get() ?: return "1.0"
        try {
            val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            return packageInfo?.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "1.0"
    }

    /**
     * @方法名: 获取version code
     * @return:int
     */
    fun getVersionCode(): Int {
        // Uses the same fallback scheme with the value 10, reading the int versionCode field.
        val ctx = AppGlobals.get() ?: return 10
        try {
            val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            return packageInfo?.versionCode ?: 10
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 10
    }

    /**
     * @方法名: 系统模式 (手机型号等)
     * @传参:
     * @返回值: String Mode
     */
    fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * @方法名: 系统厂商 (HUAWEI等)
     * @传参:
     * @返回值: String Mode
     */
    fun getDeviceBrand(): String? {
        return Build.BRAND.uppercase(Locale.getDefault())
    }

    /**
     * @方法名: 版本号
     * @传参:
     * @返回值: String 版本号
     */
    fun getVersionSDK(): String {
        return "" + Build.VERSION.SDK_INT
    }

    fun getVersionSDKInt(): Int {
        return Build.VERSION.SDK_INT
    }

    // 获取SIM卡的MCC，多个以逗号分隔
    fun getMobileMCC(context: Context?): String? {
        // Returns empty when there is no context or when READ_PHONE_STATE has not been granted.
        if (context == null) return ""
        if (ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }
        val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val builder = StringBuilder()
        // From API 22, one MCC is appended for each active subscription. For example, two SIMs
        // with MCC 460 give 460,460 once the trailing comma is cut.
        if (Build.VERSION.SDK_INT >= 22) {
            val subscriptionManager = SubscriptionManager.from(context)
            if (subscriptionManager == null) {
                return ""
            }
            val subscriptionInfoList = subscriptionManager.activeSubscriptionInfoList
            if (subscriptionInfoList == null || subscriptionInfoList.size == 0) {
                return ""
            }
            for (i in subscriptionInfoList) {
                val mcc_code: Int = i.getMcc()
                val mnc_code: Int = i.getMnc()
                val sim_pin = i.number
                val carrierName = i.carrierName
                val displayName = i.displayName
                builder.append(mcc_code).append(",")
            }
        } else if (Build.VERSION.SDK_INT >= 18) {
            // On API 18 to 21, registered cell info is read instead. A SecurityException or a null
            // list gives empty, and CDMA cells add nothing to the result.
            val allCellInfo = try {
                telManager.allCellInfo
            } catch (e: SecurityException) {
                null
            } ?: return ""

            for (i in allCellInfo) {
                if (i is CellInfoGsm) {
                    builder.append(i.getCellIdentity().getMcc()).append(",")
                } else if (i is CellInfoWcdma) {
                    builder.append(i.getCellIdentity().getMcc()).append(",")
                } else if (i is CellInfoLte) {
                    builder.append(i.getCellIdentity().getMcc()).append(",")
                } else if (i is CellInfoCdma) {
                    val id = i.getCellIdentity()
                }
            }
        }
        var mccStr = builder.toString()
        // Removes the single trailing comma the loops leave. Below API 18, or when nothing was
        // appended, an empty string is returned.
        if (TextUtils.isEmpty(mccStr) == false && mccStr.endsWith(",")) {
            mccStr = mccStr.substring(0, mccStr.length - 1)
        }
        return mccStr
    }

    /**
     * @功能描述：权限系统检查，返回true表示有权限，false表示没有权限
     */
    private fun checkPermission(context: Context, permission: String): Boolean {
        // Checks the permission through PackageManager for this app's own package name, whereas
        // getMobileMCC uses ActivityCompat.
        val packageName = context.packageName
        val pm: PackageManager = context.packageManager
        //检测是否有相应权限
        return pm.checkPermission(permission, packageName) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * 读取 SharedPreferences 中保存的设备号
     * @param context
     * @return
     */
    private fun getUMId(context: Context?): String? {
        // A null context gives null. The stored value may be an empty string written by putUMId.
        val spf = context?.getSharedPreferences("uidspfile", Context.MODE_PRIVATE)
        return spf?.getString("uid260v", null)
    }

    /**
     * 将设备号存入 SharedPreferences
     * @param context
     * @param uidfromphone
     * @return
     */
    private fun putUMId(context: Context?, uidfromphone: String?): Boolean {
        // commit writes synchronously and returns whether it succeeded. A null or empty ID is
        // stored as an empty string.
        val spf = context?.getSharedPreferences("uidspfile", Context.MODE_PRIVATE) ?: return false
        return spf.edit().putString(
            "uid260v", if (TextUtils.isEmpty(uidfromphone)) "" else uidfromphone
        ).commit()
    }

    /**
     * @方法名: MAC地址
     * @传参:
     * @返回值: String mac
     */
    private fun getMac(context: Context): String? {
        // Sources are tried in order: sysfs files, then the wlan0 interface, then the persisted
        // mMac. A successful live read overwrites mMac, so the cache always holds the newest
        // address read.
        var mac:String? = ""
        try {
            // 1.读取系统文件获取
            mac = macShell
            if (TextUtils.isEmpty(mac)) {
                Log.w("kaishu", "Could not get mac address.[no permission android.permission.ACCESS_WIFI_STATE")
            }
            // 2.使用java接口获取
            if (TextUtils.isEmpty(mac)) {
                mac = macByJava
                if (TextUtils.isEmpty(mac)) {
                    Log.w("kaishu", "Could not get mac address by java")
                }
            }
            // 3.使用缓存的获取
            if (TextUtils.isEmpty(mac)) {
                mac = mMac
            } else {
                mMac = mac.toString()
            }
        } catch (e: Exception) {
            Log.w("kaishu", "Could not get mac address.$e")
        }
        return mac
    }


    // 依次读取系统文件获取mac地址
    private val macShell: String?
        get() {
            val mac_source = arrayOf(
                "/sys/class/net/wlan0/address",
                "/sys/class/net/eth0/address",
                "/sys/devices/virtual/net/wlan0/address"
            )
            var mac: String? = null
            var i = 0
            // Each of the three paths is tried in turn, stopping at the first whose first line is
            // non-null. A missing file throws from FileReader and is skipped.
            do {
                try {
                    mac = reaMac(mac_source[i])
                    if (mac != null) break
                } catch (e: Exception) {
                }
                i++
            } while (i <= 2)
            return mac
        }


    private val macByJava: String?
        get() {
            var mac: String? = null
            try {
                val nis = NetworkInterface.getNetworkInterfaces()
                while (nis.hasMoreElements()) {
                    val ni = nis.nextElement()
                    // Only the interface named wlan0 is used. The getter returns as soon as that
                    // interface is found, giving null when it has no hardware address.
                    if ("wlan0" == ni.name) {
                        val macbs = ni.hardwareAddress
                        if (macbs != null && macbs.size != 0) {
                            val result = StringBuilder()
                            for (b in macbs) {
                                // Each byte becomes two upper-case hex digits and a colon, with
                                // negative bytes printed unsigned, and the last colon is removed.
                                // Six bytes therefore give a 17-character string.
                                result.append(String.format("%02X:", b))
                            }
                            if (result.length > 0) result.deleteCharAt(result.length - 1)
                            mac = result.toString()
                        }
                        return mac
                    }
                }
            } catch (e: Exception) {
            }
            return null
        }

    // 读取设备的 sn 序列号
    // 通过反射调用 SystemProperties.get 读取 ro.serialno
    // 获取失败返回null
    private val deviceSN: String?
        private get() {
            var sn: String? = null
            try {
                // SystemProperties is reached by reflection and ro.serialno is read with unknown
                // as the default. Any failure yields null.
                val cls: Class<*> = Class.forName("android.os.SystemProperties")
                val method: Method =
                    cls.getMethod("get", String::class.java, String::class.java)
                sn = method.invoke(cls, "ro.serialno", "unknown") as String
            } catch (e: Exception) {
            }
            return sn
        }

    /**
     * @method
     * @description 获取mac的方法
     * @param path  获取mac的文件路径
     * @return
     */
    private fun reaMac(path: String): String? {
        var lineTxt: String? = null
        // FileReader is opened outside the try, so a missing path throws to the caller, where
        // macShell catches it. Only the first line is returned, or null for an empty file.
        val fileReader = FileReader(path)
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(fileReader, 1024)
            lineTxt = reader.readLine()
        } catch (e: IOException) {
        } finally {
            try {
                fileReader.close()
            } catch (e: IOException) {
            }
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                }
            }
        }
        return lineTxt
    }

    fun getBuildInfo(): String {
        // Brand, product, device and ID are joined with slashes, then fingerprint and incremental
        // follow with no separator. The hash of this string seeds the low half of newly built
        // UUIDs, so changing it alters new UUIDs but not ones already saved.
        return StringBuffer()
            .append(Build.BRAND).append('/') //手机品牌
            .append(Build.PRODUCT).append('/') //手机产品
            .append(Build.DEVICE).append('/') //工业设计
            .append(Build.ID).append('/') //修订番号
            .append(Build.FINGERPRINT)
            .append(Build.VERSION.INCREMENTAL).toString() //标识名称
    }

}

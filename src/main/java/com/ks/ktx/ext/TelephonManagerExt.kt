/*
 * Collects the mobile country code of each active SIM, joined by commas, from SubscriptionManager
 * on API 22 and later or from visible cell info on API 18 to 21. Without READ_PHONE_STATE, with no
 * active subscriptions or with no cell info it returns an empty string. Every entry is appended
 * with a trailing comma, and the last one is stripped at the end.
 */
package com.ks.ktx.ext

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

/**
 * 获取移动国家码 mcc（MCC），用于识别移动用户所归属的国家。
 * 兼容双卡
 * @return 以逗号分隔的 mcc，无权限或没有sim卡时为空串
 */
fun TelephonyManager.getMobileMCC(context: Context): String {
    if (ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_STATE
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return ""
    }

    val buff = StringBuilder()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        val subscriptionManager = SubscriptionManager.from(context);
        if (subscriptionManager == null) {
            return "";
        }
        // Null or empty means no SIM is active; both cases return an empty string.
        val subsInfoList: List<SubscriptionInfo>? = subscriptionManager.getActiveSubscriptionInfoList();
        if (subsInfoList == null || subsInfoList.size == 0) {
            return ""   //没有sim卡
        }
        for (subscriptionInfo in subsInfoList) {  //双卡
            val carrierName = subscriptionInfo.carrierName;
            val displayName = subscriptionInfo.displayName;
            val mcc = subscriptionInfo.mcc;
            val mnc = subscriptionInfo.mnc;
            val number = subscriptionInfo.number;

            // Only mcc is appended; two SIMs with mcc 460 and 310 build "460,310,".
            buff.append(mcc);
            buff.append(",");
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

        // A SecurityException is treated the same as having no cell info.
        val allCellInfo: List<CellInfo>? = try {
            this.getAllCellInfo()
        } catch (e: SecurityException) {
            null
        }
        if (allCellInfo == null || allCellInfo.size == 0) {
            return "";  //没有sim卡
        }
        // One mcc per GSM, WCDMA or LTE cell seen, so duplicates are possible; CDMA cells add
        // nothing.
        for (cellInfo in allCellInfo) {
            if (cellInfo is CellInfoGsm) {
                val cellIdentity: CellIdentityGsm = cellInfo.getCellIdentity();
                buff.append(cellIdentity.mcc)
                buff.append(",");
            } else if (cellInfo is CellInfoWcdma) {
                val cellIdentity: CellIdentityWcdma = cellInfo.getCellIdentity();
                buff.append(cellIdentity.mcc)
                buff.append(",");
            } else if (cellInfo is CellInfoLte) {
                val cellIdentity: CellIdentityLte = cellInfo.getCellIdentity();
                buff.append(cellIdentity.mcc)
                buff.append(",");
            } else if (cellInfo is CellInfoCdma) {
                val cellIdentity = cellInfo.getCellIdentity();
            }
        }
    }

    var result = buff.toString()
    // Drops the final comma, so "460,310," becomes "460,310".
    if (result.length > 0 && result.endsWith(",")) {
        result = result.substring(0, result.length - 1)
    }
    return result
}

/*
 * Routes payment requests from H5 pages or React Native screens to the native pay SDK and reports
 * the outcome through a CommonDataCallback. handlePayFun picks the handler by container type. A
 * "pay" request is answered at once with a fixed status 0 reply. A "callPaySDK" request maps
 * "type" to a PayType, parses "orderInfo" through getPayParam into a platform PlatParam, and
 * starts PayManager.callPlatPay from the top activity. Each call fills one result object with
 * "status" and "message" ("0" success, "1" failure, "2" cancel, "3" unknown) and hands it back,
 * either at once on bad input or an exception, or later from a PayCallback method.
 */
package com.ks.picturebooks.module_hybrid.common

import com.facebook.react.bridge.WritableNativeMap
import com.ks.component.pay.manager.PayManager
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.log.KsLog
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.core.PlatParam
import com.ks.frame.utils.json.JsonUtil
import com.alibaba.fastjson.JSONObject

object KsThirdFunction {

  /**
   * Type 1 answers with a fastjson JSONObject, type 2 with a React Native WritableNativeMap; any
   * other type sends no callback at all.
   */
  fun <T> handlePayFun(methodName: String, methodMap: HashMap<String, Any?>?, type: Int, callBack: CommonDataCallback<T>) {
    // Handlers cast their container to T without a check, so T must be JSONObject for type 1 and
    // WritableNativeMap for type 2, or the caller fails when it uses the value.
    when (type) {
      1 -> handleH5CallBackData(methodName, methodMap, callBack)

      2 -> handleRnCallBackData(methodName, methodMap, callBack)
    }
  }

  private fun <T> handleRnCallBackData(methodName: String, methodMap: HashMap<String, Any?>?, callBack: CommonDataCallback<T>) {
    // One map serves the whole call, including the asynchronous PayCallback methods, so every
    // reply for this request is written into the same object.
    val data: WritableNativeMap = WritableNativeMap()
    when (methodName) {
      "pay" -> {
        data.putInt("status", 0)
        data.putString("message", "支付完成的消息提示")
        callBack.onCallback(data as T)
      }
    }
    // methodName can match only one of the two when blocks, so at most one reply path runs per
    // call.
    when (methodName) {
      "callPaySDK" -> {
        try {
          // The value is stringified and matched exactly, so "wx" maps to PayType.Wx while "WX" or
          // any other string gives null and is rejected below.
          val typeValue = methodMap?.get("type")?.toString()
          val platType: PayType? = when (typeValue) {
            "wx" -> PayType.Wx
            "zfb" -> PayType.Ali
            "huawei" -> PayType.Hw
            "vivo" -> PayType.Vivo
            else -> null

          }
          val orderInfo = methodMap?.get("orderInfo")?.toString()
          // A missing type, an unknown type or a missing orderInfo all fail synchronously with
          // status "1", before any SDK call is made.
          if (null == typeValue || null == platType || null == orderInfo) {
            data.putString("status", "1")
            data.putString("message", "RN->native 参数异常 ")
            data.putString("message", "支付参数异常")
            KsLog.e("支付失败，支付参数异常")
            callBack.onCallback(data as T)
            return
          }
          // Only a String value is used; a numeric tradeNo or a missing one becomes "".
          val tradeId = methodMap?.get("tradeNo") as? String ?: ""
          // platType.type is the numeric code that getPayParam switches on to pick the JSON shape
          // for orderInfo.
          val payParam = KsThirdFunction.getPayParam(platType.type, orderInfo)
          if (payParam == null) {
            data.putString("status", "1")
            data.putString("message", "RN->native 参数异常 或匹配不到pay Type 对应参数")
            KsLog.i("RN->native 参数异常pay $typeValue 对应参数 $orderInfo")
            callBack.onCallback(data as T)
            return
          }
          val payParam1 = PayParam(platType, tradeId, payParam)
          // If no activity is on top, the !! below throws, and the catch block reports it as a
          // failure.
          val topActivity = ActivityTaskManager.getInstance().topActivity
          // The SDK calls back later; each outcome overwrites "status" and "message" in data
          // before sending it. onPayStart sends nothing, so the caller gets no reply until a final
          // state arrives.
          PayManager.callPlatPay(topActivity!!, payParam1, object : PayCallback {
            override fun onPayStart(plat: PayType, tradeId: String?) {}
            override fun onPaySuccess(plat: PayType, tradeId: String?, receipt: String?) {
              data.putString("status", "0")
              data.putString("message", "支付成功，平台 = ${plat.name}")
              if (null != receipt) {
                data.putString("receipt", receipt)
              }
              callBack.onCallback(data as T)
            }

            override fun onPayDealing(plat: PayType, tradeId: String?) {
              data.putString("status", "3")
              data.putString("message", "支付状态未知，平台 = ${plat.name}")
              callBack.onCallback(data as T)
            }

            override fun onPayCancel(plat: PayType, tradeId: String?) {
              data.putString("status", "2")
              data.putString("message", "支付取消，平台 = ${plat.name}")
              callBack.onCallback(data as T)
            }

            override fun onFail(plat: PayType, status: PayState) {
              data.putString("status", "1")
              data.putString("message", "支付失败，平台${plat.name} 错误code = $status")
              KsLog.e("支付失败，平台${plat.name} 错误code = $status")
              callBack.onCallback(data as T)
            }

            override fun onPlatformNotLogin(plat: PayType) {
              data.putString("status", "1")
              data.putString("message", "支付失败，平台${plat.name}  支付平台账号未登陆")
              KsLog.e("支付失败，平台${plat.name}  支付平台账号未登陆")
              callBack.onCallback(data as T)
            }
          })
        } catch (e: Exception) {
          // Covers exceptions thrown while the payment is being set up. A null exception message
          // is concatenated as the text "null".
          e.printStackTrace()
          data.putString("status", "1")
          data.putString("message", "支付失败" + e.message)
          callBack.onCallback(data as T)
        }

      }
    }
  }

  private fun <T> handleH5CallBackData(methodName: String, methodMap: HashMap<String, Any?>?, callBack: CommonDataCallback<T>) {
    val result = JSONObject()
    when (methodName) {
      "pay" -> {
        methodMap?.get("type")
        methodMap?.get("params")
        result.put("status", 0)
        result.put("message", "支付完成的消息提示")
        callBack.onCallback(result as T)
      }
    }
    // Follows the same steps as the React Native handler. It checks payParam before reading
    // tradeNo and also logs the exception text.
    when (methodName) {
      "callPaySDK" -> {
        try {
          val typeValue = methodMap?.get("type")?.toString()
          val platType: PayType? = when (typeValue) {
            "wx" -> PayType.Wx
            "zfb" -> PayType.Ali
            "huawei" -> PayType.Hw
            "vivo" -> PayType.Vivo
            else -> null
          }
          val orderInfo = methodMap?.get("orderInfo")?.toString()
          // Invalid input is answered synchronously with status "1" and stops before the activity
          // lookup.
          if (null == typeValue || null == platType || null == orderInfo) {
            result.put("status", "1")
            result.put("message", "H5支付参数异常 ")
            KsLog.e("支付失败，H5支付参数异常")
            callBack.onCallback(result as T)
            return
          }

          val payParam = KsThirdFunction.getPayParam(platType.type, orderInfo)
          if (payParam == null) {
            result.put("status", "1")
            result.put("message", "H5->native 参数异常 或匹配不到pay Type 对应参数")
            KsLog.e("支付失败，H5支付参数异常")
            callBack.onCallback(result as T)
            return
          }

          // A non-String or missing tradeNo falls back to "".
          val tradeNo = methodMap?.get("tradeNo") as? String ?: ""
          val payParam1 = PayParam(platType, tradeNo, payParam)

          val topActivity = ActivityTaskManager.getInstance().topActivity
          // Every terminal callback puts its fields into result and calls back with it; onPayStart
          // sends nothing.
          PayManager.callPlatPay(topActivity!!, payParam1, object : PayCallback {
            override fun onPayStart(plat: PayType, tradeId: String?) {}

            override fun onPaySuccess(plat: PayType, tradeId: String?, receipt: String?) {
              result.put("status", "0")
              result.put("message", "支付成功，平台 = ${plat.name}")
              if (null != receipt) {
                result.put("receipt", receipt)
              }
              callBack.onCallback(result as T)
            }

            override fun onPayDealing(plat: PayType, tradeId: String?) {
              result.put("status", "3")
              result.put("message", "支付状态未知，平台 = ${plat.name}")
              callBack.onCallback(result as T)
            }

            override fun onPayCancel(plat: PayType, tradeId: String?) {
              result.put("status", "2")
              result.put("message", "支付取消，平台 = ${plat.name}")
              callBack.onCallback(result as T)
            }

            override fun onFail(plat: PayType, status: PayState) {
              result.put("status", "1")
              result.put("message", "支付失败，平台${plat.name} 错误code = $status")
              KsLog.e("支付失败，平台${plat.name} 错误code = $status")
              callBack.onCallback(result as T)
            }

            override fun onPlatformNotLogin(plat: PayType) {
              result.put("status", "1")
              result.put("message", "支付失败，平台${plat.name}  支付平台账号未登陆")
              KsLog.e("支付失败，平台${plat.name}  支付平台账号未登陆")
              callBack.onCallback(result as T)
            }
          })
        } catch (e: Exception) {
          // Exceptions such as a null top activity end here and are reported as status "1", with
          // the exception message appended.
          e.printStackTrace()
          result.put("status", "1")
          result.put("message", "支付失败" + e.message)
          KsLog.e("支付失败，" + e.message)
          callBack.onCallback(result as T)
        }

      }
    }
  }

  // 1: WeChat, 2: Alipay, 8: Huawei, 18: vivo
  @JvmStatic
  fun getPayParam(paytype: Int, json: String): PlatParam? {
    // An unknown code and a parse exception both yield null, so callers treat them alike as bad
    // parameters. For example, paytype 8 parses json as HwJson, and paytype 3 returns null.
    return try {
      when (paytype) {
        1 -> {
          JsonUtil.fromJson(json, PlatParam.WxJson::class.java)
        }
        2 -> {
          JsonUtil.fromJson(json, PlatParam.AliJson::class.java)
        }
        18 -> {
          JsonUtil.fromJson(json, PlatParam.VivoPayParam::class.java)
        }
        8 -> {
          JsonUtil.fromJson(json, PlatParam.HwJson::class.java)
        }
        else -> null
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

}

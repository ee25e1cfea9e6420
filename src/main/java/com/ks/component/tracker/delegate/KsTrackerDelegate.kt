/*
 * Holds the tracking config that init sets once, plus upload settings stored in preferences.
 * commonProperties and reportFail both go through checkConfig, so init must run first or they
 * throw.
 */
package com.ks.component.tracker.delegate

import com.ks.kvlight.KsPreference
import org.json.JSONObject

object KsTrackerDelegate {

  private var config: KsTrackerConfig? = null
  var sid: Long = 0

  var ssid: Long = 0

  private const val KEY_TRACKER_COUNT = "key_tracker_count"
  private const val KEY_MAX_COUNT = "key_max_count"
  private const val KEY_INTERVAL = "key_interval"

  /**
   * Batch size, max count and interval persist in preferences, with defaults of 50, 1000 and 15.
   */
  var uploadCount by KsPreference(KEY_TRACKER_COUNT, 50)
  var maxCount by KsPreference(KEY_MAX_COUNT, 1000)
  var interval by KsPreference(KEY_INTERVAL, 15)

  val commonProperties: JSONObject
    get() = checkConfig().getCommonProperties()


  private var isInit = false

  /**
   * Only the first call takes effect, and later configs are ignored.
   */
  fun init(config: KsTrackerConfig) {
    if (isInit) {
      return
    }
    this.config = config
    isInit = true
  }


  fun checkConfig(): KsTrackerConfig {
    return config ?: throw RuntimeException("请先调用 KsTrackerDelegate.init(config: KsTrackerConfig) 初始化 打点的基本信息")
  }


  fun reportFail(code: Int, message: String?) {
    KsTrackerDelegate.checkConfig().reportFail(code, message)
  }

  interface KsTrackerConfig {
    fun getCommonProperties(): JSONObject

    fun reportFail(code: Int, message: String?)
  }


}

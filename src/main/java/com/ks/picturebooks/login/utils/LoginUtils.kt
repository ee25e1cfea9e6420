/*
 * Stateless helpers for the login screens, all reached through the companion object so no instance
 * is needed. They format dates, two-digit numbers and masked phone numbers, read the device's own
 * line number when a phone permission is granted, test a string against a mobile-number pattern
 * and report screen size in pixels. The two span builders load an agreement sentence from string
 * resources, find each linked phrase in it, and attach a clickable span that opens a web page
 * through KsRouterHelper, plus a colour span over the same range. hideSystemUI applies one set of
 * window flags to a dialog and to an activity.
 */
package com.ks.picturebooks.login.utils

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.ui.OperatorType
import com.ks.picturebooks.router.KsRouterHelper
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class LoginUtils {

    companion object {
        /**
         * Parses the day pattern and formats it straight back, so only the year-month-day part
         * survives; DateFormat.parse stops once the pattern is matched and ignores trailing text
         * such as a time. Both steps use the GMT+8 zone, so the day cannot shift with the device
         * zone. Input that does not begin with a matching date makes parse throw ParseException.
         */
        fun formatDate(date: String?): String {
            val sdf1 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            sdf1.timeZone = TimeZone.getTimeZone("GMT+8:00")
            return sdf1.format(sdf1.parse(date))
        }

        /**
         * Left-pads single digits for two-character display: 5 gives "05" and 12 gives "12".
         * Negative values fall outside 0..9 and pass through unchanged, so -3 gives "-3".
         */
        fun formatNum(num: Int): String {
            return if (num in 0..9) {
                "0$num"
            } else {
                num.toString()
            }
        }

        /**
         * Keeps the first three characters and everything from index 7, replacing indexes 3 to 6
         * with a spaced mask. For "12345678901" the result is "123 **** 8901". Null, empty, or
         * seven or fewer characters give an empty string, never the unmasked input.
         */
        fun formatPhone(phoneNum: String?): String {
            if (TextUtils.isEmpty(phoneNum)) return ""
            try {
                if (phoneNum != null && phoneNum.length > 7) {
                    val before = phoneNum.substring(0, 3)
                    val after = phoneNum.substring(7)
                    return "$before **** $after"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

        /**
         * The cast runs before any check, so context must be non-null here.
         */
        fun localPhoneNum(context: Context?): String {
            val telephonyManager =
                context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // The early return happens only when none of READ_SMS, READ_PHONE_NUMBERS and
            // READ_PHONE_STATE is granted; holding any one of them lets the code go on to read
            // line1Number.
            if (ActivityCompat.checkSelfPermission(
                    context, Manifest.permission.READ_SMS
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_NUMBERS
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_STATE

                ) != PackageManager.PERMISSION_GRANTED
            ) {

                return ""
            }

            // line1Number can be null or empty, and both cases become an empty string.
            if (TextUtils.isEmpty(telephonyManager.line1Number)) return ""

            return telephonyManager.line1Number
        }

        /**
         * Accepts 11 characters: 13 plus a digit, 15 plus any character except 4, 18 plus a digit,
         * 170 to 178, 145 or 147, then exactly 8 digits. Spaces, a country code or a 16 or 19
         * prefix fail. A null input yields null rather than false, so callers must treat null as
         * no match.
         */
        fun isMobile(mobileNum: String?): Boolean? {
            return mobileNum?.matches(Regex("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[57]))\\d{8}$"))
        }

        /**
         * Both size helpers read the current display metrics, which follow the orientation at call
         * time; a null context gives 0.
         */
        fun getScreenHeight(context: Context?): Int {
            return context?.resources?.displayMetrics?.heightPixels ?: 0
        }

        fun getScreenWidth(context: Context?): Int {
            return context?.resources?.displayMetrics?.widthPixels ?: 0
        }

        /**
         * Each phrase's range is its first occurrence in agreement_content found by indexOf, so
         * every phrase string must appear verbatim in that sentence. A null context or resources
         * yields an empty builder with no spans.
         */
        fun getAgreementSpanStr(
            context: Context?, resources: Resources?
        ): SpannableStringBuilder {
            if (context == null || resources == null) return SpannableStringBuilder("")
            val str = resources.getString(R.string.agreement_content)
            val spanText = SpannableStringBuilder(str)
            val userIndex = str.indexOf(resources.getString(R.string.hb_agreement_user))
            val privacyIndex = str.indexOf(resources.getString(R.string.hb_agreement_privacy))
            val childSafeIndex = str.indexOf(resources.getString(R.string.agreement_child_info_safe))
            // The agreement URL is resolved by HttpConfigHelper for the current buildTarget inside
            // onClick, so it is read at click time, not when the span is built.
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KsRouterHelper.toWebViewPage(
                        HttpConfigHelper.getUserServiceAgreementUrl(HttpConfigHelper.buildTarget), 1, 0, ""
                    )
                }

                // Drops the default underline and keeps the paint's link colour; every clickable
                // span in this class repeats this override.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ds.linkColor
                }
            }, userIndex, userIndex + resources.getString(R.string.hb_agreement_user).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KsRouterHelper.toWebViewPage(
                        HttpConfigHelper.getUserPrivacyAgreementUrl(HttpConfigHelper.buildTarget), 1, 0, ""
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ds.linkColor
                }
            }, privacyIndex, privacyIndex + resources.getString(R.string.hb_agreement_privacy).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KsRouterHelper.toWebViewPage(
                        HttpConfigHelper.getChildInfoAgreementUrl(HttpConfigHelper.buildTarget), 1, 0, ""
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ds.linkColor
                }
            }, childSafeIndex, childSafeIndex + resources.getString(R.string.agreement_child_info_safe).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The colour spans cover the same ranges as the clickable spans and take
            // R.color.color_6aa8fe through ContextCompat, which is why a context is required.
            spanText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.color_6aa8fe
                    )
                ), userIndex, userIndex + resources.getString(R.string.hb_agreement_user).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.color_6aa8fe
                    )
                ), privacyIndex, privacyIndex + resources.getString(R.string.hb_agreement_privacy).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.color_6aa8fe
                    )
                ), childSafeIndex, childSafeIndex + resources.getString(R.string.agreement_child_info_safe).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spanText
        }

        /**
         * Same pattern as getAgreementSpanStr, but the template depends on operatorType:
         * OperatorType.CM, CU and CT each pick their own sentence and record where their operator
         * phrase sits and how long it is. Any other value, including the default empty string and
         * null, picks agreement_type and leaves operatorStrIndex at -1, so no operator link is
         * added.
         */
        fun getAgreementTypeSpanStr(
            context: Context?, resources: Resources?, operatorType: String? = ""
        ): SpannableStringBuilder {
            if (context == null || resources == null) return SpannableStringBuilder("")
            // Set only as a side effect inside the also blocks below; -1 means there is no
            // operator link.
            var operatorStrIndex = -1
            var operatorStrLength = 0
            val str = when (operatorType) {
                OperatorType.CM.type -> {
                    resources.getString(R.string.agreement_cm_type).also {
                        operatorStrIndex = it.indexOf(resources.getString(R.string.agreement_cm))
                        operatorStrLength = resources.getString(R.string.agreement_cm).length
                    }
                }
                OperatorType.CU.type -> {
                    resources.getString(R.string.agreement_cu_type).also {
                        operatorStrIndex = it.indexOf(resources.getString(R.string.agreement_cu))
                        operatorStrLength = resources.getString(R.string.agreement_cu).length
                    }
                }
                OperatorType.CT.type -> {
                    resources.getString(R.string.agreement_ct_type).also {
                        operatorStrIndex = it.indexOf(resources.getString(R.string.agreement_ct))
                        operatorStrLength = resources.getString(R.string.agreement_ct).length
                    }
                }
                else -> resources.getString(R.string.agreement_type)
            }

            val spanText = SpannableStringBuilder(str)
            // These look up agreement_user and agreement_privacy, not the hb_ strings used by
            // getAgreementSpanStr, so every template here must contain these phrases.
            val userIndex = str.indexOf(resources.getString(R.string.agreement_user))
            val privacyIndex = str.indexOf(resources.getString(R.string.agreement_privacy))
            val childSafeIndex = str.indexOf(resources.getString(R.string.agreement_child_info_safe))

            // Added only when a known operator matched and its phrase was found in its template.
            if (operatorStrIndex != -1) {
                spanText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // onClick captures operatorType and reruns the same when on each click to
                        // pick that operator's fixed page; the else branch gives an empty URL.
                        val url = when (operatorType) {
                            OperatorType.CM.type -> "https://wap.cmpassport.com/resources/html/contract.html"
                            OperatorType.CU.type -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                            OperatorType.CT.type -> "https://ctaccount.21cn.com/agreementList.html?hidetop=true&appkey="
                            else -> ""
                        }
                        KsRouterHelper.toWebViewPage(url, 1, 0, "")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.color = ds.linkColor
                    }
                }, operatorStrIndex, operatorStrIndex + operatorStrLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KsRouterHelper.toWebViewPage(
                        HttpConfigHelper.getUserServiceAgreementUrl(HttpConfigHelper.buildTarget), 1, 0, ""
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ds.linkColor
                }
            }, userIndex, userIndex + resources.getString(R.string.agreement_user).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KsRouterHelper.toWebViewPage(
                        HttpConfigHelper.getUserPrivacyAgreementUrl(HttpConfigHelper.buildTarget), 1, 0, ""
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ds.linkColor
                }
            }, privacyIndex, privacyIndex + resources.getString(R.string.agreement_privacy).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KsRouterHelper.toWebViewPage(
                        HttpConfigHelper.getChildInfoAgreementUrl(HttpConfigHelper.buildTarget), 1, 0, ""
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ds.linkColor
                }
            }, childSafeIndex, childSafeIndex + resources.getString(R.string.agreement_child_info_safe).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The same -1 guard applies to the colour, so the default template colours only its
            // three agreement phrases.
            if (operatorStrIndex != -1) {
                spanText.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context, R.color.color_6aa8fe
                        )
                    ), operatorStrIndex, operatorStrIndex + operatorStrLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            spanText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.color_6aa8fe
                    )
                ), userIndex, userIndex + resources.getString(R.string.agreement_user).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.color_6aa8fe
                    )
                ), privacyIndex, privacyIndex + resources.getString(R.string.agreement_privacy).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.color_6aa8fe
                    )
                ), childSafeIndex, childSafeIndex + resources.getString(R.string.agreement_child_info_safe).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spanText
        }

        /**
         * Either argument may be null, and that window is then skipped. A dialog has its own
         * window, so it gets its own copy of the same flags.
         */
        fun hideSystemUI(dialog: Dialog?, activity: FragmentActivity?) {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // IMMERSIVE_STICKY lets an edge swipe show the bars briefly without clearing these
            // flags.
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or // 全屏，隐藏状态栏

                    // 内容显示在状态栏和导航栏之后，避免界面高度变化（抖动）
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or

                    // 隐藏导航栏，防用户误操作，影响底部按钮交互
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            // Keeps the navigation bar see-through whenever a swipe brings it back.
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or // 全屏，隐藏状态栏

                    // 内容显示在状态栏和导航栏之后，避免界面高度变化（抖动）
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or

                    // 隐藏导航栏，防用户误操作，影响底部按钮交互
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

}

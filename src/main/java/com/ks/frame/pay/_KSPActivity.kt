/*
 * A transparent transit activity that stays on screen while a payment SDK page runs. When launched
 * with the platform type, onCreate starts the payment through PayPlatform.startPay. When control
 * returns, onNewIntent and onActivityResult pass the result to PayPlatform.handleIntent and
 * normally finish. Any onResume after the first one also finishes the activity.
 */
package com.ks.frame.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.ks.frame.pay.util.PayLog
import com.ks.frame.utils.NotchUtil

/**
 *     desc  : 中间 Activity，用于中转相应第一方 SDK 页面，配合使用相应支付
 */
internal class _KSPActivity : Activity() {
    /**
     * This is true only from onCreate to the first onResume, so that resume is skipped and a later
     * one (returning from the SDK page) finishes the activity.
     */
    private var isNew = false
    private var mType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = FrameLayout(this)
        contentView.setBackgroundColor(0x00000000)
        setContentView(contentView)
        NotchUtil.displayToCutout(this)
        isNew = true
        mType = intent.getIntExtra(TYPE, 0)
        if (mType == PAY_ACTIVITY_TYPE_PLATFORM) {
            PayPlatform.startPay(this)
        } else if (PayPlatform.handleIntent(-1, intent)) {
            finish()
        }

        PayLog.i("_KShareActivity start")
    }

    override fun onResume() {
        super.onResume()
        PayLog.i("_KSPActivity onResume isNew $isNew")
        if (isNew) {
            isNew = false
            return
        }
        finish()
        PayLog.i("_KSPActivity onResume then finish")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PayLog.i("onNewIntent")

        if (mType == PAY_ACTIVITY_TYPE_PLATFORM) {
            // The result of handleIntent is ignored here; the activity finishes either way.
            PayPlatform.handleIntent(-1, intent)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PayLog.i("_KSPActivity onActivityResult")
        if (mType == PAY_ACTIVITY_TYPE_PLATFORM) {
            if (PayPlatform.handleIntent(requestCode, data)) {
                finish()
            } else {
                // The result was not consumed, so clearing isNew makes the next onResume finish
                // the activity.
                isNew = false
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PayLog.i("_KSPActivity onDestroy")
    }

    companion object {
        /**
         * 支付平台发起的支付
         */
        private const val PAY_ACTIVITY_TYPE_PLATFORM = 1000
        private const val TYPE = "pay_activity_type"
        internal fun start(context: Context) {
            val intent = Intent(context, _KSPActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // This type is the only one start sets, and it is what makes onCreate call startPay.
            intent.putExtra(TYPE, PAY_ACTIVITY_TYPE_PLATFORM)

            context.startActivity(intent)
        }
    }
}

package com.ks.frame.share

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager

/**
 * 透明 activity 负责分享
 * 把 onActivityResult 都返回出来调用外部分享
 *
 */
class _KShareActivity : Activity() {

    private var mType = 0
    private var isNew: Boolean = false

    companion object {

        private const val TYPE = "share_activity_type"

        public fun start(context: Context) {

            val intent = Intent(context, _KShareActivity::class.java)

            // An Application context has no task, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(TYPE, _SHAREKEY)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareLog.i("_KShareActivity onCreate")

        //像素 置顶
        //像素级别 的 透明 activity，另外也可以 设置 transparent theme
        window.setGravity(Gravity.START or Gravity.TOP)
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.x = 0
        layoutParams.y = 0
        // A 1x1 window at the top-left corner keeps this activity effectively invisible while it
        // hosts the share call.
        layoutParams.height = 1
        layoutParams.width = 1
        window.attributes = layoutParams
        isNew = true
        mType = intent.getIntExtra(TYPE, 0)
        // Only start() puts _SHAREKEY; any other launch is treated as a returned result, handled,
        // and closed at once.
        if (mType == _SHAREKEY) {
            KsShare.callShare(this)
        } else {
            KsShare.handleResult(intent, this)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        ShareLog.i("ShareActivity onResume isNew $isNew");
        // The first onResume follows onCreate; any later one means the user came back from the
        // share screen, so close.
        if (isNew) {
            //说明是第一次进来的
            isNew = false
        } else {
            ShareLog.i("ShareActivity onResume then finish");
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ShareLog.i("onNewIntent ${mType == _SHAREKEY}")
        // A new intent on an instance launched by start() carries the share result; in every case
        // the activity then closes.
        if (mType == _SHAREKEY) {
            //再次调起本页面时处理分享结果
            KsShare.handleResult(intent, this)
        }
        finish()


    }

    override fun onDestroy() {
        Log.e(SHARE_TAG, " _KShareActivity onDestroy")
        super.onDestroy()
    }

    //Activity 启动后返回 都会进入 onResume
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareLog.i("onShareActivity Result")
        // For a launch from start(), the returned result is handed to handleResult before the
        // activity closes.
        if (mType == _SHAREKEY && data != null) {
            KsShare.handleResult(data, this)
        }
        finish()
    }


}

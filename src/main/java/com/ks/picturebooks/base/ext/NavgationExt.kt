/*
 * Provides navigation helpers and page-source tracking held in file-level variables shared by
 * every Activity and Fragment. navigateAction throttles navigation through one global timestamp.
 * setRecordSource sets the current source, which getSourceCode and sourceCode read.
 * updateSourceCode sets a pending code that intentSourceCode prefers over the intent extra.
 * getPageCode resolves a page name from fragmentPageCode or ActivityTaskManager.
 */
package com.ks.picturebooks.base.ext

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.ui.AbsActivity

fun Fragment.nav(): NavController {
    return NavHostFragment.findNavController(this)
}

fun View.nav(): NavController {
    return Navigation.findNavController(this)
}

/**
 * One timestamp is shared by every NavController, so a navigation on any controller throttles all
 * of them.
 */
var lastNavTime = 0L

fun NavController.navigateAction(
    @IdRes actionId: Int,
    args: Bundle? = null,
    interval: Long = 500
) {
    val newTime = System.currentTimeMillis()
    // Calls that arrive too soon are dropped, not queued. Example with interval 500: after a
    // navigation at 2000, a call at 2300 is ignored and one at 2500 goes ahead.
    if (newTime >= lastNavTime + interval) {
        lastNavTime = newTime
        navigate(actionId, args)
    }
}

private var mCurrentPageSource: String? = ""
/**
 * Only updateSourceCode sets this, and nothing in this file clears it.
 */
private var mWaittingUpdateSourceCode = ""

fun Activity.setRecordSource(sourceCode: String?) {
    mCurrentPageSource = sourceCode
}


fun Activity.getSourceCode(): String? {
    return mCurrentPageSource
}

val Fragment.sourceCode: String?
    get() {
        return mCurrentPageSource
    }

val Activity.intentSourceCode: String?
    get() {
        // Whenever the pending code is non-empty it wins for every activity, and the
        // key_origin_activity extra is ignored.
        return if (!TextUtils.isEmpty(mWaittingUpdateSourceCode)) {
            mWaittingUpdateSourceCode
        } else {
            intent?.getStringExtra("key_origin_activity")
        }
    }

fun Activity.updateSourceCode(addCode: String?) {
    // A null code leaves the pending value unchanged.
    addCode?.let {
        KsLog.i("更新 " + mWaittingUpdateSourceCode + " activity sourceCode " + this.javaClass.simpleName)
        mWaittingUpdateSourceCode = it
    }
}

//获取来源pageCode
fun Activity.getPageCode(): String {
    //来源取第一个activity 除了这个特殊fragment
    if (this is AbsActivity<*> && !TextUtils.isEmpty(this.fragmentPageCode)) {
        // A non-empty fragmentPageCode on an AbsActivity takes priority over the name registered
        // for the activity.
        return this.fragmentPageCode ?: ""
    }
    return ActivityTaskManager.getInstance().getStaticName(this)
}

//获取来源pageCode
fun Fragment.getPageCode(): String {
    // When attached, the fragment reports its host activity's name, and it falls back to a lookup
    // on itself once detached.
    if (this.activity != null) {
        return ActivityTaskManager.getInstance().getStaticName(this.requireActivity())
    }
    return ActivityTaskManager.getInstance().getStaticName(this)
}

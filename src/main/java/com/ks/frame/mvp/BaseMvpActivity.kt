/*
 * Activity base that ties a presenter to the activity lifecycle: onCreate, onResume, onPause and
 * onDestroy each call super first, then the matching IPresent method.
 */
package com.ks.frame.mvp

import android.os.Bundle
import com.ks.frame.base.BaseActivity

abstract class BaseMvpActivity<P: IPresent>: BaseActivity(), IView {
    /**
     * Built by getPresent on first access, in onCreate, and reused after that.
     */
    private  val p by lazy { getPresent() as P }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        p.onCreate()
    }

    override fun onPause() {
        super.onPause()
        p.onPause()
    }

    override fun onResume() {
        super.onResume()
        p.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        p.onDestroy()
    }

    abstract fun getPresent(): P

    /**
     * Empty default; subclasses still supply showLoading and showError.
     */
    override fun showEmpty(info: String) {
    }
}

/*
 * Hosts a full-screen container that picks a fragment from the "jump_page" intent extra and can
 * block the back key. initData swaps the chosen fragment into rn_page_container; for the upgrade
 * page it also reveals a background view and forwards the "params" extra as fragment arguments.
 * startObserve copies each value of vm.keyDownEventLiveData into canBackActivity, which onKeyDown
 * reads on every back press.
 */
package com.ks.picturebooks.mine.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.ui.fragment.AppUpgradeFragment
import com.ks.picturebooks.mine.ui.fragment.WordCardFragemnt
import com.ks.picturebooks.mine.viewmodel.KsDialogActViewModel

@Route(path = RouterPath.Mine.DIALOG_CONTAINER_PAGE)
class KsDialogActivity : AbsActivity<KsDialogActViewModel>() {

    /**
     * Starts true, so back works normally until the view model posts false.
     */
    private var canBackActivity = true

    override fun isUseFullScreen(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int = R.layout.activity_reactnative_page

    override fun initData() {
        // A missing extra or an unrecognised page name adds no fragment and leaves the container
        // empty.
        intent.getStringExtra("jump_page")?.let { page ->
            when (page) {
                "RNWordCard" -> {
                    replaceFragment(WordCardFragemnt())
                }
                "AppUpgrade" -> {
                    findViewById<View>(R.id.view_bg).visibility = View.VISIBLE
                    val bundle = Bundle()
                    // A missing "params" extra becomes an empty string, so the fragment always
                    // finds the key.
                    bundle.putString("params", intent?.getStringExtra("params") ?: "")
                    replaceFragment(AppUpgradeFragment(), bundle)
                }
            }
        }
    }

    override fun startObserve() {
        // The latest posted value wins, e.g. false then true re-enables back.
        vm.keyDownEventLiveData.observe(this) {
            canBackActivity = it
        }
    }

    // Swallows the back key while the dialog page disallows leaving
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canBackActivity) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun replaceFragment(fragment: Fragment, bundle: Bundle? = null) {
        val transaction = supportFragmentManager.beginTransaction()
        // Arguments are set only when a bundle is given, so the word card fragment keeps whatever
        // arguments it already has.
        if (bundle != null) {
            fragment.arguments = bundle
        }
        // replace removes any fragment already in the container, so the container holds one page
        // at a time.
        transaction.replace(R.id.rn_page_container, fragment)
        transaction.commit()
    }

}

/*
 * Test screen whose only action opens CameraStickerActivity. Data loading and observation are left
 * empty.
 */
package com.ks.picturebooks.sticker

import android.content.Intent
import android.view.View

import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.sticker.ui.activity.CameraStickerActivity

class TestStickerActivity : AbsActivity<AppGlobeViewModule>() {
    override fun getLayoutResId(): Int {
        return R.layout.test_sticker_act
    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    fun skipCameraSticker(view: View) {
        startActivity(Intent(this, CameraStickerActivity::class.java))
    }
}

/*
 * Shows a screen whose frame gets a random background colour each time its view is set up, plus a
 * button that navigates to the R.id.mineFragment destination; the data and observe hooks do
 * nothing.
 */
package com.ks.picturebooks.mine.ui

import android.graphics.Color
import android.widget.Button
import android.widget.FrameLayout
import com.ks.picturebooks.base.ext.nav
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.viewmodel.MineViewModel
import kotlin.random.Random

class MineFragment : AbsFragment<MineViewModel>() {

    override fun getLayoutResId(): Int = R.layout.mine_fragment

    override fun initView() {
        // view!! requires initView to run only once the fragment's view exists.
        view!!.findViewById<Button>(R.id.gotoself).setOnClickListener {
            nav().navigate(R.id.mineFragment)
        }
        view!!.findViewById<FrameLayout>(R.id.fr)
            .setBackgroundColor(
                Color.rgb(
                    Random.nextInt(1, 255),
                    Random.nextInt(1, 255),
                    Random.nextInt(1, 255)
                )
            )

    }

    override fun initData() {
    }

    override fun startObserve() {
    }
}

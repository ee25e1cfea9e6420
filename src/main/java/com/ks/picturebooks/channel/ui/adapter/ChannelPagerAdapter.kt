/*
 * Serves pager pages from fragments kept in add order, using position as the list index and
 * resuming only the current page.
 */
package com.ks.picturebooks.channel.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ChannelPagerAdapter(fragmentManager: FragmentManager):
  FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
  private var fragments: MutableList<Fragment>? = ArrayList()


  fun addFragment(fragment: Fragment) {
    if (fragments != null) {
      fragments!!.add(fragment)
    }
  }

  override fun getItem(position: Int): Fragment {
    return fragments?.get(position)!!
  }

  override fun getCount(): Int {
    return (fragments?.size) ?: 0
  }

  fun  clear() {
    fragments?.clear()
    // Once nulled, addFragment is a no-op and getCount stays 0.
    fragments = null
  }
}

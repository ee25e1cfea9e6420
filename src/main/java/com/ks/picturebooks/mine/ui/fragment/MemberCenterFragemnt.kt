/*
 * Hosts the "openVip" page of the ks-rn-book-vip module and tracks it in
 * `RecordLockPageStackManage`. The "RNMemberPurchase" entry is pushed when the fragment attaches
 * and popped on pause only when the activity is finishing.
 */
package com.ks.picturebooks.mine.ui.fragment

import android.content.Context
import com.ks.picturebooks.provider.RecordLockPageStackManage

class MemberCenterFragemnt: BaseRnFragment() {

    override fun getModuleName(): String {
        return "ks-rn-book-vip"
    }

    override fun initRnPage(): String {
        return "openVip"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        //会员购买页入栈
        RecordLockPageStackManage.pushStack("RNMemberPurchase")
    }

    override fun onPause() {
        super.onPause()
        if (getActivity()?.isFinishing == true) {
            RecordLockPageStackManage.popStack("RNMemberPurchase")
        }
    }
}

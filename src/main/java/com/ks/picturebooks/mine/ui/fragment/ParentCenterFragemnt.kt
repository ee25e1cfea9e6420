/*
 * Hosts the "ks-rn-book-parent" React Native module at its "home" page, and marks
 * "RNParentsCenter" in RecordLockPageStackManage while the fragment is attached.
 */
package com.ks.picturebooks.mine.ui.fragment

import android.content.Context

import com.ks.picturebooks.provider.RecordLockPageStackManage

class ParentCenterFragemnt : BaseRnFragment(){
    override fun getModuleName(): String {
        return "ks-rn-book-parent"
    }

    override fun initRnPage(): String {
        return "home"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each push on attach is matched by a pop in onDetach. OpenMemberDialog checks this stack
        // before deciding whether its ad click needs parent verification.
        RecordLockPageStackManage.pushStack("RNParentsCenter")
    }

    override fun onDetach() {
        super.onDetach()
        RecordLockPageStackManage.popStack("RNParentsCenter")
    }
}

/*
 * Routing interceptor that may ask for parent verification before the request continues down the
 * chain, based on the "page" query parameter. For the parent center, member purchase and
 * mini-program pages, the request passes straight on if either center is already in the lock page
 * stack. Otherwise the parent verify dialog is shown. Every other page, including a missing
 * parameter, continues unchanged.
 */
package com.ks.module_distribution.interceptor

import com.ks.frame.log.KsLog
import com.ks.frame.urirouter.core.ChainedInterceptor
import com.ks.frame.urirouter.core.UriCallback
import com.ks.frame.urirouter.core.UriRequest
import com.ks.module_distribution.RouterPageConstants
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.provider.RecordLockPageStackManage
import com.ks.picturebooks.router.KsRouterHelper

/**
 * 验证是否需要家长锁拦截
 */
open class VerifyInterceptor : ChainedInterceptor() {

    override fun intercept(
        request: UriRequest,
        callback: UriCallback,
    ) {

        KsLog.e("我是家长锁拦截器" + request.uri.getQueryParameter("page"))
        val page = request.uri.getQueryParameter("page")

        when (page) {

            RouterPageConstants.LINK_RN_PARENT_CENTER,
            RouterPageConstants.LINK_RN_MEMBER_CENTER,
            RouterPageConstants.JUMPTOPROGRAM,
            RouterPageConstants.WXMINIPROGRAM -> {
                // If mineProvider() returns null, no dialog is shown and this branch does not
                // continue the chain.
                if (!RecordLockPageStackManage.isExist(
                        RouterPageConstants.LINK_RN_PARENT_CENTER,
                        RouterPageConstants.LINK_RN_MEMBER_CENTER
                    )
                ) KsRouterHelper.mineProvider()?.showParentVerifyDialog(null, object : ParentVerifyResultCallBack() {
                    // super@VerifyInterceptor calls the interceptor's parent, not the callback's,
                    // so only a successful verification resumes the chain.
                    override fun verifySuccess(map: HashMap<String, Any?>?) {
                        super@VerifyInterceptor.intercept(request, callback)
                    }
                })
                else super.intercept(request, callback)
            }

            else -> {
                super.intercept(request, callback)
            }

        }

    }
}

package com.ks.component.network.exception

import com.ks.frame.net.exception.BaseException

/**
 * 预期异常
 */
internal data class ApiException(
    override var code: Int = -1,
    override val message: String = "",
    val displayMessage: String = "",
    val needRetry: Boolean = false
) : BaseException(isNeedRetry = needRetry)

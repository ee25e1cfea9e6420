/*
 * Holds a request and its resulting payment state, both nullable.
 */
package com.ks.frame.pay.request

import com.ks.frame.pay.core.PayState

class PayResponse {
    var payReq: IPayReq? = null
    var payState: PayState? = null
}

package com.ks.component.pay.model

/**
 * 我的交易记录
 */
class GetMyOrderResult {

}

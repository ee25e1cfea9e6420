/*
 * Pairs an integer pay type with an optional Create holding order info.
 */
package com.ks.component.pay.model

 data class CreatePayResult(
   var payType: Int,
   var payResultJson: Create? = null,
)

/*
 * Exposes getPayType as an Int extension; for example, 2.toPayType() gives Ali.
 */
@file:JvmName("PayTypeKt")

package com.ks.frame.pay.core

fun Int.toPayType():PayType{
    return PayType.getPayType(this)
}

package com.ks.component.pay.manager

//1:支付检测未完成
const val PAY_NOT = 1

//2:订单支付成功
const val PAY_OK = 2

//3:订单支付失败
const val PAY_FAIL = 3

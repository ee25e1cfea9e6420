package com.ks.frame.pay.config

/**
 * Kept at runtime; the values run from 1 to 10 with no gaps, so 0 is not a valid order type.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class OrderType {
    companion object {
        /**
         * 普通订单
         * Normal order
         */
        const val oderType_nomal = 1

        /**
         * 周期购订单
         * Cycle purchase order
         */
        const val oderType_cyclebuy = 2

        /**
         * 拼团订单
         * Group buy order
         */
        const val oderType_group_buy = 3

        /**
         * 商品组合订单
         * Combination of commodity orders
         */
        const val oderType_suit = 4

        /**
         * 知识付费订单
         * Knowledge payment order
         */
        const val oderType_knowledge = 5

        /**
         * 众筹订单
         * Crowd funding order
         */
        const val orderType_crowd_funding = 6

        /**
         * 会员卡类型订单
         * Member card type order
         */
        const val oderType_membercard = 7

        /**
         * 礼品卡类型订单
         * Gift card type order
         */
        const val oderType_giftcard = 8

        /**
         * 分享课程订单
         * Sharing course order
         */
        const val oderType_Share = 9

        /**
         * 预约点名订单
         * Reservation roll call order
         */
        const val oderType_TREAT = 10
    }
}

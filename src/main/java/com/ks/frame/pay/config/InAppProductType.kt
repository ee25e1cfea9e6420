/*
 * Runtime-retained annotation whose companion defines product-type Ints: -1 for all, 0 consumable,
 * 1 non-consumable, 2 subscription.
 */
package com.ks.frame.pay.config

@Retention(AnnotationRetention.RUNTIME)
annotation class InAppProductType {
    companion object {
        const val IN_APP_ALL = -1
        /**
         * 消耗型商品列表
         */
        const val IN_APP_CONSUMABLE = 0
        /**
         * 非消耗型商品列表
         */
        const val IN_APP_NONCONSUMABLE = 1
        /**
         *订阅
         */
        const val IN_APP_SUBSCRIPTION = 2
    }
}

/*
 * Defines the top-level String constant PAY_TAG, set to kspay.
 */
package com.ks.frame.pay.config

const val PAY_TAG = "kspay"

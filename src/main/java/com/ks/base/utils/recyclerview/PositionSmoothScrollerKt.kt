/*
 * Mode values checked by PositionSmoothScroller.calculateDtToFit; others align to top.
 */
@file:JvmName("PositionSmoothScrollerKt")

package com.ks.base.utils.recyclerview

const val CENTER: Int = 2

const val TOP: Int = 1

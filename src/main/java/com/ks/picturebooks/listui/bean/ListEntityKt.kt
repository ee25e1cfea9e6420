/*
 * Span and aspect-ratio constants for grid cells, with cells measured out of six spans in total.
 */
@file:JvmName("ListEntityKt")

package com.ks.picturebooks.listui.bean

const val DefaultSpanSize: Int = 3
const val TotalSpan: Int = 6
const val DefaultRatio : Float = 1.0f
const val RoundRatio = 0.881f  // 2
const val HorizontalGraphRatio = 0.5f //3
const val VideoRatio = 0.563f  // 6
const val VerticalRatio = 1.1364f //4
const val BigVerticalRatio = 1.32f //9

/*
 * Declares the top-level constant VO_KEY, compiled into a class named VideoPlayerActivityKt.
 */
@file:JvmName("VideoPlayerActivityKt")

package com.ks.picturebook.module_video.ui.activity

const val VO_KEY = "VideoVo"

/*
 * Declares two package-level integer constants for the share module.
 */
package com.ks.frame.share

const val _SHAREKEY = 666

const val THUMB_SIZE = 150

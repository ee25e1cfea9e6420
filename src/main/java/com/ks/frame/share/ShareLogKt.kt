/*
 * Defines the log tag that every ShareLog method writes under.
 */
package com.ks.frame.share

val SHARE_TAG = "Ks_Share"

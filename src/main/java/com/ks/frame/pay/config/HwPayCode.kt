/*
 * Declares HwPayCode as an object with no members.
 */
package com.ks.frame.pay.config

object HwPayCode

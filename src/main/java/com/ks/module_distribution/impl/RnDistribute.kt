/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.ks.module_distribution.impl

object RnDistribute

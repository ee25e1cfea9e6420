/*
 * Open activity base that adds nothing to BaseSwipActivity.
 */
package com.ks.frame.base

open class BaseFragmentActivity : BaseSwipActivity()

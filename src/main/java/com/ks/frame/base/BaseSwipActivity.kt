/*
 * Open activity base that adds nothing to AppCompatActivity.
 */
package com.ks.frame.base

import androidx.appcompat.app.AppCompatActivity

open class BaseSwipActivity : AppCompatActivity()

/*
 * Declares an empty class with no members or behavior.
 */
package com.ks.frame.pay.util

class Secret

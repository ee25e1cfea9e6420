/*
 * Declares an empty class with no members or behavior.
 */
package com.ks.frame.jverify

class JGLoginErrorCode

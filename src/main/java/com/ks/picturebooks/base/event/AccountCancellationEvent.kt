/*
 * Event object that carries only an integer type code.
 */
package com.ks.picturebooks.base.event

class AccountCancellationEvent(val type: Int)

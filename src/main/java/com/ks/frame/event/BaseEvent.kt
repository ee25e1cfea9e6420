/*
 * Base class for events with a mutable name and code. Construction with only a name sets the code
 * to 0.
 */
package com.ks.frame.event

abstract class BaseEvent(
    var eventName: String? = null,
    var eventCode: Int? = null
) {

    constructor() : this(null)

    constructor(eventName: String?) : this(eventName, 0)

}

/*
 * Serializable holder for a nullable, mutable, string-keyed map that starts out null.
 */
package com.ks.picturebooks.login.bean

import java.io.Serializable

class SerializableMap : Serializable {
    var map: HashMap<String, Any>? = null
}

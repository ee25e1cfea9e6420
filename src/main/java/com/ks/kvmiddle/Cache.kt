/*
 * Room entity for the "cache" table, mapping a string primary key to serialized value bytes.
 */
package com.ks.kvmiddle

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache")
class Cache() {

    @PrimaryKey(autoGenerate = false)
    var key: String = ""

    var data: ByteArray? = null  //注意 这里不能存储对象，需要转成byte数组

    constructor(k: String, v: ByteArray?) : this() {
        this.key = k
        this.data = v
    }

}

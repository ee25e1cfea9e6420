/*
 * Room entity for the old database's cache table, storing the value bytes in a column named
 * english. equals and hashCode compare the ByteArray by content instead of by reference.
 */
package com.ks.kvmiddle.old

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache")
data class OldCache(
    // 实体类中的成员属性会作为一个成员变量与数据表中的字段一一对应
    // 这里将key作为数据表中的主键
    @PrimaryKey(autoGenerate = false)
    var key: String,
    // 对应数据表中的字段名字为english，不指定默认就是参数的名字
    @ColumnInfo(name = "english")
    var data: ByteArray?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OldCache

        if (key != other.key) return false
        if (data != null) {
            if (other.data == null) return false
            if (!data!!.contentEquals(other.data!!)) return false
        } else if (other.data != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Null data adds 0, so rows with the same key and no data hash alike.
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }
}

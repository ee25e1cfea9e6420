/*
 * Converts a React Native ReadableMap into a HashMap, recursing into nested maps and handing
 * arrays to toArrayList. Entries whose key comes back null are skipped, and every number is stored
 * as a string.
 */
package com.ks.picturebooks.module_hybrid.util

import com.facebook.infer.annotation.Assertions
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import java.math.BigDecimal

fun ReadableMap.toMap(): HashMap<String, Any?> {
   val map = HashMap<String,Any?>()
   val iterator =  this.keySetIterator()
   while (iterator.hasNextKey()){
      val key = iterator.nextKey()?.toString()?:continue
      when (getType(key)){
         // A null value is stored as an empty string, not as null.
         ReadableType.Null -> map[key] = ""
         ReadableType.Boolean -> map[key] = getBoolean(key)
         ReadableType.Number -> {
            val number = try {
               // Numbers arrive as doubles, and going through their decimal text and toBigInteger
               // drops any fraction: 3.7 becomes 3, and 1.0E20 becomes 100000000000000000000.
               BigDecimal(getDouble(key).toString()).toBigInteger()
            }catch (e1:Exception){
               try {
                  getDouble(key).toLong()
               }catch (e2:Exception){
                  try {
                     BigDecimal(getDouble(key).toString())
                  }catch (e3:Exception){
                     getInt(key)
                  }
               }
            }
            // Whichever fallback produced the number, only its string form is kept.
            map[key] = number?.toString()
         }
         ReadableType.String -> map[key] = getString(key)
         ReadableType.Map -> map[key] = Assertions.assertNotNull(getMap(key)).toMap()
         ReadableType.Array -> map[key] = Assertions.assertNotNull(getArray(key)).toArrayList()
         else -> throw IllegalArgumentException("Could not convert object with key: $key.")
      }
   }
   return map
}

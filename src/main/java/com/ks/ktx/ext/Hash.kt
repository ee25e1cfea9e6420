/*
 * Names six hash algorithms, MD5 through SHA512, as plain enum constants.
 */
package com.ks.ktx.ext

enum class Hash {
    MD5, SHA1, SHA224, SHA256, SHA384, SHA512
}

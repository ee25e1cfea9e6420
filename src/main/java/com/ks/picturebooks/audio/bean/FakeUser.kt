/*
 * Holds a user's icon URL, numeric id and display name, each nullable.
 */
package com.ks.picturebooks.audio.bean

data class FakeUser(
    var iconUrl: String?,
    var userId: Long?,
    var userName: String?
)

/*
 * Update modes (optional, forced, background), each paired with an integer code from 1 to 3.
 */
package com.ks.picturebooks.mine.bean

enum class UpdateType(val type: Int) {

    /**
     * 可选更新
     */
    UPDATE_CHOOSE(1),

    /**
     * 强制更新
     */
    UPDATE_FORCE(2),

    /**
     * 后台更新
     */
    UPDATE_BACKGROUND(3),
}

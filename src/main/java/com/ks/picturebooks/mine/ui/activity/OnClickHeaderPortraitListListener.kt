/*
 * Callback that receives the avatar bean just tapped and checked.
 */
package com.ks.picturebooks.mine.ui.activity

import com.ks.picturebooks.mine.bean.MineHeaderPortraitBean

interface OnClickHeaderPortraitListListener {
    fun onClickHeaderPortrait(headerPortraitBean: MineHeaderPortraitBean?)
}

/*
 * Contract for card views: clearing, plus collect, animation-end and permission callbacks.
 */
package com.ks.picturebooks.cardanim.view

interface ICardView {

    fun clearScreen()

    interface OnEvenListener {
        fun onCollect(text: String)
        fun onAnimEnd()
        fun canCollect(): Boolean
    }

}

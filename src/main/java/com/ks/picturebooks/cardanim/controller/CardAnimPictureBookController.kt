/*
 * Switches between a picture-book card animation view and a rabbit animation view inflated from
 * one layout. getCardAnimView hides both views, then shows and returns the one for the given type
 * code. The listener setter hands one listener to both views, so either one reports events once it
 * is returned.
 */
package com.ks.picturebooks.cardanim.controller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ks.picturebooks.cardanim.R
import com.ks.picturebooks.cardanim.view.CardAnimPictureBookCard
import com.ks.picturebooks.cardanim.view.CardAnimRabbit
import com.ks.picturebooks.cardanim.view.ICardView

class CardAnimPictureBookController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These codes differ from CardAnimController's: here 2 selects the rabbit view, not the
     * right-facing rabbit.
     */
    companion object {
        const val ANIM_CARD = 1
        const val ANIM_RABBIT = 2
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_card_anim_picture_book_controller, this)
    }

    /**
     * Both views are hidden first, so asking for ANIM_CARD after ANIM_RABBIT leaves only the card
     * shown; any other code returns null with both hidden.
     */
    fun getCardAnimView(animType: Int): ICardView? {
        findViewById<CardAnimPictureBookCard>(R.id.card_anim_card).visibility = View.INVISIBLE
        findViewById<CardAnimRabbit>(R.id.card_anim_rabbit).visibility = View.INVISIBLE
        var cardAnimView: ICardView? = null
        when (animType) {
            ANIM_CARD -> {
                findViewById<CardAnimPictureBookCard>(R.id.card_anim_card).visibility = View.VISIBLE
                cardAnimView = findViewById<CardAnimPictureBookCard>(R.id.card_anim_card)
            }

            ANIM_RABBIT -> {
                findViewById<CardAnimRabbit>(R.id.card_anim_rabbit).visibility = View.VISIBLE
                cardAnimView = findViewById<CardAnimRabbit>(R.id.card_anim_rabbit)
            }
        }
        return cardAnimView
    }

    /**
     * Each view keeps its own listener reference, so the setter copies the value to both views.
     */
    var listener: ICardView.OnEvenListener? = null
        set(value) {
            field = value
            findViewById<CardAnimPictureBookCard>(R.id.card_anim_card).listener = value
            findViewById<CardAnimRabbit>(R.id.card_anim_rabbit).listener = value
        }
}

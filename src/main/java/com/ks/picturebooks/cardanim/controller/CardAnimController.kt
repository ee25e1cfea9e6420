/*
 * Shows one of four card animation views from a single inflated layout and hands it to callers as
 * an ICardView. getCardAnimView hides all four views, then reveals and returns the one matching
 * the type code, or returns null with all of them hidden. Setting listener once gives it to all
 * four views, so whichever view is returned later already reports events.
 */
package com.ks.picturebooks.cardanim.controller

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ks.picturebooks.cardanim.R
import com.ks.picturebooks.cardanim.view.CardAnimForSeekBar
import com.ks.picturebooks.cardanim.view.CardAnimRabbit
import com.ks.picturebooks.cardanim.view.CardAnimRabbitRight
import com.ks.picturebooks.cardanim.view.CardAnimThrow
import com.ks.picturebooks.cardanim.view.ICardView

class CardAnimController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Type codes for getCardAnimView; no view matches any other value.
     */
    companion object {
        const val ANIM_SEEK = 1
        const val ANIM_RABBIT_RIGHT = 2
        const val ANIM_THROW = 3
        const val ANIM_RABBIT = 4
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this FrameLayout,
     * which the findViewById lookups below rely on.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_card_anim_controller, this)
    }

    /**
     * Each call first hides every view, so only one stays visible after a switch; for example,
     * type 3 leaves just the throw view shown, and type 0 returns null with all four hidden.
     */
    fun getCardAnimView(animType: Int): ICardView? {
        findViewById<CardAnimThrow>(R.id.card_anim_throw).visibility = View.INVISIBLE
        findViewById<CardAnimRabbit>(R.id.card_anim_rabbit).visibility = View.INVISIBLE
        findViewById<CardAnimForSeekBar>(R.id.card_anim_seek).visibility = View.INVISIBLE
        findViewById<CardAnimRabbitRight>(R.id.card_anim_rabbit_right).visibility = View.INVISIBLE
        var cardAnimView: ICardView? = null
        when (animType) {
            ANIM_SEEK -> {
                findViewById<CardAnimForSeekBar>(R.id.card_anim_seek).visibility = View.VISIBLE
                cardAnimView = findViewById<CardAnimForSeekBar>(R.id.card_anim_seek)
            }

            ANIM_THROW -> {
                findViewById<CardAnimThrow>(R.id.card_anim_throw).visibility = View.VISIBLE
                cardAnimView = findViewById<CardAnimThrow>(R.id.card_anim_throw)
            }

            ANIM_RABBIT -> {
                findViewById<CardAnimRabbit>(R.id.card_anim_rabbit).visibility = View.VISIBLE
                cardAnimView = findViewById<CardAnimRabbit>(R.id.card_anim_rabbit)
            }

            ANIM_RABBIT_RIGHT -> {
                findViewById<CardAnimRabbitRight>(R.id.card_anim_rabbit_right).visibility = View.VISIBLE
                cardAnimView = findViewById<CardAnimRabbitRight>(R.id.card_anim_rabbit_right)
            }
        }
        return cardAnimView
    }

    /**
     * The field only remembers the value, while each view keeps its own listener, so the setter
     * copies it to all four views.
     */
    var listener: ICardView.OnEvenListener? = null
        set(value) {
            field = value
            findViewById<CardAnimThrow>(R.id.card_anim_throw).listener = value
            findViewById<CardAnimRabbit>(R.id.card_anim_rabbit).listener = value
            findViewById<CardAnimForSeekBar>(R.id.card_anim_seek).listener = value
            findViewById<CardAnimRabbitRight>(R.id.card_anim_rabbit_right).listener = value
        }
}

/*
 * Throws character cards into the rl_card container one at a time and flies a tapped card away
 * when the listener allows collection. startAnim builds a CharCard coloured by level, adds it, and
 * runs the throw set, which marks the card finished on end or cancel. A tap calls canCollect and
 * onCollect, restarts the wiggle timer, then startItemChangeAnim flips and moves the card, calls
 * onAnimEnd and removes it. A CountDownTimer in timerArray, started on attach and cancelled on
 * detach, wiggles the newest finished card every ten seconds, and clearScreen empties the
 * container.
 */
package com.ks.picturebooks.cardanim.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.PointF
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.ks.picturebooks.base.ext.setFilterClickListener
import com.ks.picturebooks.cardanim.R
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createAlpha
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createCycleRotation
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createCycleScaleAnim
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createRotateYAnim
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createRotation
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createScale
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createThrow
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createTranslationX
import com.ks.picturebooks.cardanim.anim.CardAnimUtil.createTranslationY
import kotlinx.android.synthetic.main.widget_card_anim_throw.view.*
import kotlinx.android.synthetic.main.widget_card_anim_throw_card.view.*

class CardAnimThrow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ICardView {

    // Receives collect and animation-end events; while null, taps on cards do nothing.
    var listener: ICardView.OnEvenListener? = null
    // Called with each new card right after it is added to rl_card, before its scale is reset and
    // its content is set.
    private var mAddCardBlock: ((View) -> Unit)? = null
    // Timers keyed by id; only TIMER_CUTE is stored here.
    private val timerArray = SparseArray<CountDownTimer>()

    companion object {
        const val TIMER_CUTE = 1
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_card_anim_throw, this)
    }

    // The card lands 30dp left of the middle of the stopMaxLeft..stopMaxRight band; for example,
    // with a band of 0..1000 at density 1, stopX is 470. The default right edge is left + width
    // read at call time.
    fun startAnim(
        level: Int, text: String, stopMaxLeft: Int = 0, stopMaxRight: Int = left + width
    ) {
        var backCard = R.drawable.zika_pic_card_bg_default
        var frontCard: Int = R.drawable.common_pic_zi_positive_blue
        var textColor: Int = R.color.color_6aa8fe
        // Any level other than 1 to 3 keeps the initial values: the default back drawable with the
        // blue front and blue text colour.
        when (level) {
            1 -> {
                backCard = R.drawable.common_pic_zi_back_blue
                frontCard = R.drawable.common_pic_zi_positive_blue
                textColor = R.color.color_6aa8fe
            }
            2 -> {
                backCard = R.drawable.common_pic_zi_back_yellow
                frontCard = R.drawable.common_pic_zi_positive_yellow
                textColor = R.color.color_c1741b
            }
            3 -> {
                backCard = R.drawable.common_pic_zi_back_purple
                frontCard = R.drawable.common_pic_zi_positive_purple
                textColor = R.color.color_7156eb
            }
        }
        val card = CharCard(context)
        val x = context.resources.getDimension(R.dimen.ks_dp_200)
        val y = context.resources.getDimension(R.dimen.ks_dp_40)
        val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = x.toInt()
            topMargin = y.toInt()
        }
        card.layoutParams = param
        // Kept hidden until the throw set, which starts 50 ms later, animates alpha from 0.5 to 1.
        card.alpha = 0f
        val view = card as View
        rl_card.addView(view)
        mAddCardBlock?.invoke(view)
        view.scaleX = 1f
        view.scaleY = 1f
        card.setCardView(backCard, frontCard, textColor, text)
        var stopX = stopMaxLeft + (stopMaxRight - stopMaxLeft) / 2f -
                context.resources.getDimension(R.dimen.ks_dp_30)
        // The count includes the new card: the second lands 60dp left and 70dp lower, the third
        // 60dp right and 70dp lower, and all others at y. For example, the second card in a
        // 0..1000 band at density 1 stops at (410, 110).
        val stopY = when (rl_card.childCount) {
            2 -> {
                stopX -= context.resources.getDimension(R.dimen.ks_dp_60)
                y + context.resources.getDimension(R.dimen.ks_dp_70)
            }
            3 -> {
                stopX += context.resources.getDimension(R.dimen.ks_dp_60)
                y + context.resources.getDimension(R.dimen.ks_dp_70)
            }
            else -> y
        }
        view.visibility = View.VISIBLE
        val animSet = AnimatorSet()
        // The throw gets three points: the start (x, y), a point halfway to stopX and 40dp above
        // y, and the stop point. A random tilt between -30 and 30 degrees is applied over the same
        // 500 ms.
        animSet.playTogether(
            createThrow(view, 500, PointF(x, y), PointF(x + (stopX - x) / 2, y - context.resources.getDimension(R.dimen.ks_dp_40)), PointF(stopX, stopY)),
            createScale(view, 500, 0.3f, 1f),
            createAlpha(view, 500, 0.5f, 1f),
            createRotation(view, 500, (-30..30).random().toFloat())
        )
        // The flag is set on both end and cancel, so performLastCardCuteAnim can pick the card
        // either way.
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                card.isAddAnimFinished = true
            }

            override fun onAnimationCancel(animation: Animator) {
                card.isAddAnimFinished = true
            }

            override fun onAnimationStart(animation: Animator) {}
        })
        card.postDelayed({ animSet.start() }, 50)

        // 收取事件
        view.setFilterClickListener({
            // A tap counts only when canCollect agrees. The card is then disabled, and restarting
            // the timer pushes the next wiggle a full ten seconds away.
            listener?.also {
                if (it.canCollect()) {
                    card.isEnabled = false
                    setCuteTimerStatus(true)
                    it.onCollect(text)
                    startItemChangeAnim(view as CharCard, stopMaxLeft, stopMaxRight)
                }
            }
        })
    }

    // Replaces any earlier block; passing null stops the callback.
    fun addCardViewListner(block: ((View) -> Unit)? = null) {
        mAddCardBlock = block
    }

    /**
     * 开启或停止萌动画定时器
     */
    private fun setCuteTimerStatus(start: Boolean) {
        // The old timer is cancelled first, so at most one wiggle timer runs. Integer.MAX_VALUE ms
        // is about 24.8 days, with a tick every 10 s.
        if (start) {
            timerArray.get(TIMER_CUTE)?.cancel()
            timerArray.put(TIMER_CUTE, object : CountDownTimer(Integer.MAX_VALUE.toLong(), 10 * 1000L) {
                private var isFirstTick = true

                override fun onFinish() {
                }

                override fun onTick(millisUntilFinished: Long) {
                    // CountDownTimer ticks once right at start; that tick is skipped, so the first
                    // wiggle comes ten seconds later.
                    if (isFirstTick.not()) {
                        performLastCardCuteAnim()
                    } else {
                        isFirstTick = false
                    }
                }

            }.start())
        } else {
            timerArray.get(TIMER_CUTE)?.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setCuteTimerStatus(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setCuteTimerStatus(false)
    }

    /**
     * 最后一张插入的图牌展示萌动画
     */
    private fun performLastCardCuteAnim() {
        // Walks the children from last to first and returns the first CharCard whose throw has
        // finished, so cards still in flight are passed over.
        val lastView = (0 until rl_card.childCount).firstNotNullOfOrNull {
            val childView = rl_card.getChildAt(rl_card.childCount - it - 1)
            if (childView is CharCard && childView.isAddAnimFinished) {
                return@firstNotNullOfOrNull childView
            } else {
                null
            }
        }
        lastView?.apply {
            // Centred pivots make the wiggle rotate and scale around the middle of the card.
            pivotX = measuredWidth / 2f
            pivotY = measuredHeight / 2f
            val animSet = AnimatorSet()
            animSet.playTogether(
                createCycleRotation(lastView, 900L, rotation, 30f, 2f),
                createCycleScaleAnim(lastView, 900L, 1f, 1.3f, .5f)
            )
            animSet.start()
        }
    }

    /**
     * 收取动画
     */
    private fun startItemChangeAnim(card: CharCard, stopMaxLeft: Int, stopMaxRight: Int) {
        card.bringToFront()
        card.pivotX = card.width / 2f
        card.pivotY = card.height / 2f
        // Horizontal offset that centres the card in the band, measured in this view's
        // coordinates. For example, a band of 0..1000, width 100 and left 400 gives 500 - 50 - 400
        // = 50.
        val zoomX =
            (stopMaxLeft + (stopMaxRight - stopMaxLeft) / 2f - card.width / 2) - (card.left + rl_card.left)
        // Vertical offset that centres the card in this view, then moves it 20dp lower.
        val zoomY =
            measuredHeight / 2f - card.height / 2 - (card.top + rl_card.top) + resources.getDimension(R.dimen.ks_dp_20)
        val animSet0 = AnimatorSet()
        // Once the Y rotation passes its half mark, the card switches to its back face, once only.
        // Meanwhile it moves to centre, doubles in size and loses its tilt.
        animSet0.playTogether(createRotateYAnim(
            card, 600L, { half: Boolean ->
                if (half && !card.isCardReverse) {
                    card.setReverse(true)
                }
            }
        ),
            createTranslationX(card, 600L, zoomX),
            createTranslationY(card, 600L, zoomY),
            createScale(card, 600L, 1f, 2f),
            createRotation(card, 600L, 0f))

        // The second phase moves the card's left edge to measuredWidth minus twice its width and
        // its top to a quarter of its height, shrinking it from 2 to 0.5.
        val aniSet1X = (measuredWidth - (card.width) * 2).toFloat() - (card.left + rl_card.left)
        val aniSet1Y = (card.height / 4).toFloat() - (card.top + rl_card.top)
        val animSet1 = AnimatorSet()
        // Inside playSequentially this waits 750 ms after the first phase ends.
        animSet1.startDelay = 750
        animSet1.playTogether(
            createTranslationX(card, 450L, aniSet1X),
            createTranslationY(card, 450L, aniSet1Y),
            createScale(card, 450L, 2f, 0.5f)
        )

        val animSet = AnimatorSet()
        animSet.playSequentially(animSet0, animSet1)
        animSet.start()
        // Adding the listener after start still catches the end, which comes later. The card is
        // removed only after the listener has been told.
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                listener?.onAnimEnd()
                rl_card?.removeView(card)
            }
        })
    }


    // A card with two faces: rl_card_fore is shown until setReverse swaps it for rl_card_bg.
    class CharCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * Stays false until the throw animation ends or is cancelled.
         */
        var isAddAnimFinished = false

        @Volatile
        var isCardReverse = false

        init {
            LayoutInflater.from(context).inflate(R.layout.widget_card_anim_throw_card, this)
            val scale = resources.displayMetrics.density
            // The camera distance grows with density; for example, density 2 gives 32000.
            rl_card_bg.cameraDistance = (16000 * scale)
        }

        /**
         * startAnim passes the back drawable as card (iv_card image) and the front drawable as
         * front (iv_card_bg background).
         */
        fun setCardView(card: Int, front: Int, textColor: Int, text: String) {
            iv_card.setImageResource(card)
            iv_card_bg.setBackgroundResource(front)
            iv_card_bg_text.setTextColor(resources.getColor(textColor))
            iv_card_bg_text.text = text
        }

        fun setReverse(reverse: Boolean) {
            // INVISIBLE rather than GONE keeps both faces in the layout, so the card's size does
            // not change during the flip.
            rl_card_fore.visibility = if (reverse) View.INVISIBLE else View.VISIBLE
            rl_card_bg.visibility = if (reverse) View.VISIBLE else View.INVISIBLE
            isCardReverse = reverse
        }

    }

    // Removes every card, including those still flying; the wiggle timer keeps running but finds
    // no card to animate.
    override fun clearScreen() {
        rl_card?.removeAllViews()
    }

}

/*
 * Spawns character cards along the bottom of the rl_card RelativeLayout, pops them in, bounces the
 * newest one periodically, and plays a flip-and-fly animation when one is tapped. startAnim builds
 * a level-coloured CharCard (plus an optional CardClickGuide) and springs it in after 100 ms. A
 * CountDownTimer stored under TIMER_CUTE drives the bounce only while the view is attached. A tap
 * asks listener.canCollect() before calling onCollect. It then cancels the pop animators, drops
 * that card's guide and runs startItemChangeAnim, which reports onAnimEnd and removes the card.
 * guideViews links each guide to its card by hashCode.
 */
package com.ks.picturebooks.cardanim.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.ks.base.ui.KSTextView
import com.ks.picturebooks.base.ext.setFilterClickListener
import com.ks.picturebooks.cardanim.R
import com.ks.picturebooks.cardanim.anim.CardAnimUtil

class CardAnimForSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ICardView {
    companion object {
        /**
         * Key of the bounce timer inside timerArray.
         */
        const val TIMER_CUTE = 1
    }


    /**
     * 计时器
     */
    private val timerArray = SparseArray<CountDownTimer>()

    /**
     * Guides keyed by the hashCode of the card they point at, so a tap or clearScreen can find and
     * remove them.
     */
    private var guideViews = SparseArray<CardClickGuide>()

    var listener: ICardView.OnEvenListener? = null

    /**
     * Holds only the most recently started pop-in, so cancelPopAnim can stop just that one.
     */
    private var animatorInitPop: AnimatorSet? = null

    private var animatorCutePop: AnimatorSet? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.widget_card_anim_seek_bar, this)
    }

    /**
     * stopMaxLeft and stopMaxRight bound the horizontal span whose centre the tapped card flies
     * to; the stopMaxRight default is read from left and width at call time. A level other than
     * 1–3 keeps the defaults below, whose card back differs from level 1.
     */
    fun startAnim(
        level: Int,
        text: String,
        leftInWindow: Int,
        showGuide: Boolean = false,
        stopMaxLeft: Int = 0,
        stopMaxRight: Int = left + width
    ) {
        var cardBg = R.drawable.zika_pic_card_bg_default
        var charBg = R.drawable.common_pic_zi_positive_blue
        var cardShadow = R.drawable.shape_reverse_triangle_56abd3
        var textColor = R.color.color_6aa8fe
        when (level) {
            1 -> {
                cardBg = R.drawable.common_pic_zi_back_blue
                charBg = R.drawable.common_pic_zi_positive_blue
                cardShadow = R.drawable.shape_reverse_triangle_56abd3
                textColor = R.color.color_6aa8fe
            }

            2 -> {
                cardBg = R.drawable.common_pic_zi_back_yellow
                charBg = R.drawable.common_pic_zi_positive_yellow
                cardShadow = R.drawable.shape_reverse_triangle_cd933d
                textColor = R.color.color_c1741b
            }

            3 -> {
                cardBg = R.drawable.common_pic_zi_back_purple
                charBg = R.drawable.common_pic_zi_positive_purple
                cardShadow = R.drawable.shape_reverse_triangle_7255ca
                textColor = R.color.color_7156eb
            }
        }
        val cardView = CharCard(context)
        cardView.layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Shifts the card 30dp left of leftInWindow, pinned to the bottom edge.
                leftMargin = leftInWindow - context.resources.getDimension(R.dimen.ks_dp_30).toInt()
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

        // Starts tiny and invisible; performInitCuteAnim makes it visible and springs it to full
        // size.
        cardView.scaleX = 0.2f
        cardView.scaleY = 0.2f
        cardView.alpha = 0f

        findViewById<RelativeLayout>(R.id.rl_card).addView(cardView)

        // The hook receives the card after it joins rl_card but before its images and text are
        // set.
        mAddCardBlock?.invoke(cardView)

        cardView.setCardView(cardBg, charBg, cardShadow, textColor, text)
        cardView.setFilterClickListener({
            listener?.run {
                if (canCollect()) {
                    // Disabling the card blocks a second collect while it animates; restarting the
                    // timer pushes the next bounce a full interval away.
                    it.isEnabled = false
                    setCuteTimerStatus(true)
                    onCollect(text)
                    // Resets every child to full scale so the flip starts from a known size.
                    cancelPopAnim()
                    startItemChangeAnim(it as CharCard, stopMaxLeft, stopMaxRight)
                    clearGuideFingerView(it.hashCode())
                }
            }
        })
        if (showGuide) {
            val guide = CardClickGuide(context)
            guide.layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin =
                        leftInWindow - context.resources.getDimension(R.dimen.ks_dp_30).toInt()
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            findViewById<RelativeLayout>(R.id.rl_card).addView(guide)
            // Taps on the guide are forwarded to the card, so both go through the same collect
            // path.
            guide.setOnClickListener {
                cardView.performClick()
            }
            guideViews.put(cardView.hashCode(), guide)
        }
        setCuteTimerStatus(true)
        // The pop-in reads measuredWidth/measuredHeight for its pivot, which stay zero until the
        // card is measured; the delay gives layout a chance to run.
        postDelayed({
            performInitCuteAnim(cardView)
        }, 100L)
    }

    private fun cancelPopAnim() {
        animatorCutePop?.cancel()
        animatorInitPop?.cancel()
        // Resets every child, guides included, to scale 1 and full opacity.
        for (i in 0 until findViewById<RelativeLayout>(R.id.rl_card).childCount) {
            val view = findViewById<RelativeLayout>(R.id.rl_card).getChildAt(i)
            view.scaleX = 1f
            view.scaleY = 1f
            view.alpha = 1f
        }
    }

    /**
     * With a card hashCode, removes only that card's guide; with null, removes every guide and
     * empties the map.
     */
    private fun clearGuideFingerView(cardViewCode: Int? = null) {
        if (cardViewCode != null) {
            val guide = guideViews[cardViewCode]
            findViewById<RelativeLayout>(R.id.rl_card).removeView(guide)
            guideViews.remove(cardViewCode)
        } else {
            val lenth = guideViews.size()
            for (i in 0 until lenth) {
                val guide = guideViews.valueAt(i)
                findViewById<RelativeLayout>(R.id.rl_card).removeView(guide)
            }
            guideViews.clear()
        }
    }

    private fun performInitCuteAnim(cardView: CharCard) {
        cardView.alpha = 1f
        // Bottom-centre pivot makes the card grow up from its base.
        cardView.pivotX = cardView.measuredWidth / 2f
        cardView.pivotY = cardView.measuredHeight.toFloat()
        animatorInitPop = AnimatorSet()
        // Springs from the current scale (0.2 from startAnim) to 1 over 2000 ms.
        val anim1 = CardAnimUtil.createSpringScaleAnim(
            cardView,
            2000,
            cardView.scaleX,
            1f,
            0.25f
        )
        animatorInitPop?.playTogether(anim1)
        animatorInitPop?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The bounce timer runs only while attached, so no ticks arrive for a detached view.
        setCuteTimerStatus(true)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setCuteTimerStatus(false)

    }

    /**
     * Restarting always cancels the old timer first, so at most one bounce timer runs.
     */
    private fun setCuteTimerStatus(isStart: Boolean) {
        if (isStart) {
            timerArray[TIMER_CUTE]?.cancel()
            timerArray.put(
                TIMER_CUTE,
                object : CountDownTimer(Int.MAX_VALUE.toLong(), 10 * 1000L) {
                    private var isFirstTick = true

                    override fun onTick(millisUntilFinished: Long) {
                        // The tick that arrives right after start is skipped, so the first bounce
                        // comes one interval later.
                        if (!isFirstTick) {
                            performLastCardCuteAnim()
                        } else {
                            isFirstTick = false
                        }
                    }

                    override fun onFinish() {

                    }
                }.start()
            )
        } else {
            timerArray[TIMER_CUTE]?.cancel()
        }
    }

    /**
     * Bounces the most recently added CharCard, skipping guides; with three children it checks
     * indexes 2, 1, 0.
     */
    private fun performLastCardCuteAnim() {
        var lastCardView: View? = null
        val childSize = findViewById<RelativeLayout>(R.id.rl_card).childCount
        for (i in 0 until childSize) {
            val view = findViewById<RelativeLayout>(R.id.rl_card).getChildAt(childSize - i - 1)
            if (view is CharCard) {
                lastCardView = view
                break
            }
        }
        lastCardView?.apply {
            pivotX = measuredWidth / 2f
            pivotY = measuredHeight.toFloat()
            animatorCutePop = AnimatorSet()
            // A 300 ms squeeze to 0.7, then a 2000 ms spring back to 1.
            val anim1 = CardAnimUtil.createScale(
                this,
                300,
                1f,
                0.7f
            )
            val anim2 = CardAnimUtil.createSpringScaleAnim(
                this,
                2000,
                0.7f,
                1f,
                0.25f
            )
            animatorCutePop?.playSequentially(anim1, anim2)
            animatorCutePop?.start()
        }
    }

    private var mAddCardBlock: ((View) -> Unit)? = null

    fun addCardViewListner(block: ((View) -> Unit)? = null) {
        this.mAddCardBlock = block
    }


    /**
     * Phase one (600 ms) rotates, moves and doubles the card around its centre. The translations
     * subtract the card's and rl_card's left/top to turn targets into offsets. Example: span
     * 0–1000 gives centre 500; width 100 and left 200 give tempLeft 500 − 50 − 200 = 250.
     */
    private fun startItemChangeAnim(view: CharCard, stopMaxLeft: Int, stopMaxRight: Int) {
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f
        val center = stopMaxLeft + (stopMaxRight - stopMaxLeft) / 2f
        val tempLeft =
            center - view.width / 2 - view.left - findViewById<RelativeLayout>(R.id.rl_card).left
        // Targets the vertical middle of this view, 20dp lower.
        val tempTop =
            measuredHeight / 2f - view.height / 2 - view.top - findViewById<RelativeLayout>(R.id.rl_card).top + resources.getDimension(
                R.dimen.ks_dp_20
            )
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            CardAnimUtil.createRotateYAnim(view, 600) {
                // When the rotation callback reports true and the back isn't shown yet, the faces
                // swap so the character side appears mid-turn.
                if (it && !view.isCardReverse) {
                    view.setReverse(true)
                }
            },
            CardAnimUtil.createTranslationX(
                view,
                600,
                tempLeft.toFloat()
            ),
            CardAnimUtil.createTranslationY(
                view,
                600,
                tempTop.toFloat()
            ),
            CardAnimUtil.createScale(view, 600, 1f, 2.0f)
        )
        // Phase two moves the card toward the right edge (two card widths in) and a quarter card
        // height from the top.
        val left =
            measuredWidth - view.width * 2f - view.left - findViewById<RelativeLayout>(R.id.rl_card).left
        val top =
            (view.height / 4).toFloat() - view.top - findViewById<RelativeLayout>(R.id.rl_card).top
        val anim2 = AnimatorSet()
        // Waits 750 ms after phase one, then shrinks the card from 2 to 0.5 over 450 ms.
        anim2.startDelay = 750
        anim2.playTogether(
            CardAnimUtil.createTranslationX(
                view,
                450,
                left
            ),
            CardAnimUtil.createTranslationY(
                view,
                450,
                top
            ),
            CardAnimUtil.createScale(view, 450, 2f, 0.5f)
        )
        val tempAnim = AnimatorSet()
        tempAnim.playSequentially(animatorSet, anim2)
        tempAnim.start()
        // Adding the listener after start still catches the end, since the set runs for over a
        // second.
        tempAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // onAnimEnd fires before the card is removed from rl_card.
                listener?.onAnimEnd()
                findViewById<RelativeLayout>(R.id.rl_card).removeView(view)
            }
        })
    }

    override fun clearScreen() {
        // Removes cards and guides from the layout; clearGuideFingerView then empties the guide
        // map.
        findViewById<RelativeLayout>(R.id.rl_card)?.removeAllViews()
        clearGuideFingerView()
    }

    /**
     * A two-faced card: rl_card_fore shows the card back image, rl_card_bg shows the character.
     */
    class CharCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {
        init {
            LayoutInflater.from(context).inflate(R.layout.widget_card_anim_seek_bar_card, this)
            val scale = resources.displayMetrics.density
            // Camera distance 50 × 320 = 16000 times the density (32000 at density 2) softens
            // perspective stretch during the Y-axis flip.
            val time = 50 * 320
            findViewById<RelativeLayout>(R.id.rl_card_bg).cameraDistance = time * scale
            // Lets scaled or rotated content draw outside the card's bounds.
            clipChildren = false
            clipToPadding = false
        }

        /**
         * Card image to iv_card, character background to iv_card_bg, text and colour to
         * iv_card_bg_text, shadow to v_triangle.
         */
        fun setCardView(
            @DrawableRes cardBg: Int,
            @DrawableRes charBg: Int,
            @DrawableRes cardShadow: Int,
            @ColorRes textColor: Int,
            text: String
        ) {
            findViewById<ImageView>(R.id.iv_card).setImageResource(cardBg)
            findViewById<ImageView>(R.id.iv_card_bg).setBackgroundResource(charBg)
            findViewById<KSTextView>(R.id.iv_card_bg_text).text = text
            findViewById<KSTextView>(R.id.iv_card_bg_text).setTextColor(
                resources.getColor(
                    textColor
                )
            )
            findViewById<View>(R.id.v_triangle).setBackgroundResource(cardShadow)
        }

        /**
         * Set from the rotation callback and read there to swap faces once.
         */
        @Volatile
        var isCardReverse: Boolean = false

        /**
         * INVISIBLE rather than GONE keeps both faces in the layout, so the card's size stays
         * fixed during the swap.
         */
        fun setReverse(reverse: Boolean) {
            findViewById<RelativeLayout>(R.id.rl_card_fore).visibility =
                if (reverse) View.INVISIBLE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_card_bg).visibility =
                if (reverse) View.VISIBLE else View.INVISIBLE
            isCardReverse = reverse
        }
    }
}

/*
 * Shows up to three character cards in fixed slots of an inflated layout, pulses the current slot
 * on a timer and plays a flip-and-fly animation when a card is tapped and collected. startAnim
 * styles a new CharCard by pos, drops it into a random unused slot and starts the Handler loop.
 * The loop reads mCurrentPos to pick the slot to pulse every 7 s. Taps go to the ICardView
 * listener, which decides whether a card can be collected and is told its text and when the
 * animation ends. mCurrentPos is shared: placing can raise it, every tap lowers it, and the loop
 * stops once it reaches 0.
 */
package com.ks.picturebooks.cardanim.view

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ks.base.ui.KSTextView
import com.ks.picturebooks.cardanim.R
import com.ks.picturebooks.cardanim.anim.CardAnimUtil
import com.ks.picturebooks.cardanim.interpolator.BreatheInterpolator

class CardAnimPictureBookCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener,ICardView {
    /**
     * Pulse loop driven by message 1: it pulses the slot numbered mCurrentPos, then re-posts
     * itself every 7000 ms until mCurrentPos drops to 0 or below. The Handler binds to the looper
     * of the thread that builds the view.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Slots outside 1..3, or hidden ones, are skipped, but the loop still re-posts
                    // while mCurrentPos > 0.
                    when (mCurrentPos) {
                        1 -> if (findViewById<RelativeLayout>(R.id.iv_card_1).visibility == VISIBLE) {
                            startScaleBreathAnimation(findViewById<RelativeLayout>(R.id.iv_card_1))
                        }

                        2 -> if (findViewById<RelativeLayout>(R.id.iv_card_2).visibility == VISIBLE) {
                            startScaleBreathAnimation(findViewById<RelativeLayout>(R.id.iv_card_2))
                        }

                        3 -> if (findViewById<RelativeLayout>(R.id.iv_card_3).visibility == VISIBLE) {
                            startScaleBreathAnimation(findViewById<RelativeLayout>(R.id.iv_card_3))
                        }
                    }
                    if (mCurrentPos <= 0) {
                        removeCallbacksAndMessages(null)
                    } else {
                        this.sendEmptyMessageDelayed(1, 7000L)
                    }
                }
            }
        }
    }
    /**
     * Slot numbers not yet used; startAnim removes each slot it fills and nothing shown here
     * refills the list.
     */
    private val randomList: MutableList<Int> = mutableListOf(1,2,3)
    var listener: ICardView.OnEvenListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_card_anim_picture_book_card, this)
    }

    /**
     * Places one card per call. After three calls randomList is empty and random() throws
     * NoSuchElementException.
     */
    @SuppressLint("LogNotTimber")
    fun startAnim(pos: Int, text: String) {
        Log.i("lldebug", "anim pos: $pos")
        // Drops any pending pulse, so each call restarts the 4000 ms wait before the first pulse.
        handler.removeCallbacksAndMessages(null)
        var bgRes = R.drawable.zika_pic_card_bg_default
        var firstChatBg = R.drawable.common_pic_zi_positive_blue
        var firstChatBgColor = R.color.color_6aa8fe
        // pos only chooses the colour scheme (1 blue, 2 yellow, 3 purple). Any other value keeps
        // the default back drawable with the blue face and colour.
        when(pos){
            1->{
                bgRes = R.drawable.common_pic_zi_back_blue
                firstChatBg = R.drawable.common_pic_zi_positive_blue
                firstChatBgColor = R.color.color_6aa8fe
            }
            2->{
                bgRes = R.drawable.common_pic_zi_back_yellow
                firstChatBg = R.drawable.common_pic_zi_positive_yellow
                firstChatBgColor = R.color.color_c1741b
            }
            3->{
                bgRes = R.drawable.common_pic_zi_back_purple
                firstChatBg = R.drawable.common_pic_zi_positive_purple
                firstChatBgColor = R.color.color_7156eb
            }
        }
        // 创建字卡
        val charCard = CharCard(context)
        charCard.setOnClickListener (this)
        charCard.setCardView(bgRes, firstChatBg, text,firstChatBgColor)
        // The slot is chosen at random, independent of pos.
        val mNextPos=randomList.random()
        // mCurrentPos only grows here. For example, filling slot 2 then slot 3 gives 3, and
        // filling slot 3 then slot 1 keeps 3.
        if(mNextPos>mCurrentPos){
            mCurrentPos=mNextPos
        }
        when (mNextPos) {
            1 -> {
                findViewById<RelativeLayout>(R.id.iv_card_1).addView(charCard)
                findViewById<RelativeLayout>(R.id.iv_card_1).visibility = VISIBLE
            }

            2 -> {
                findViewById<RelativeLayout>(R.id.iv_card_2).addView(charCard)
                findViewById<RelativeLayout>(R.id.iv_card_2).visibility = VISIBLE
            }

            3 -> {
                findViewById<RelativeLayout>(R.id.iv_card_3).addView(charCard)
                findViewById<RelativeLayout>(R.id.iv_card_3).visibility = VISIBLE
            }
        }
        // remove(Int) removes the element equal to mNextPos rather than the element at that index.
        randomList.remove(mNextPos)
        handler.sendEmptyMessageDelayed(1, 4000L)
    }



    /**
     * Builds, without starting, an animator that jitters translationX and translationY together
     * between -delta and +delta over duration ms. It starts and ends at 0, so the view returns to
     * where it was.
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun shakeKeyframe(view: View, delta: Int, duration: Int): ObjectAnimator {
        val translationXHolder = PropertyValuesHolder.ofKeyframe(
            View.TRANSLATION_X,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, (-delta).toFloat()),
            Keyframe.ofFloat(0.2f, delta.toFloat()),
            Keyframe.ofFloat(0.3f, (-delta).toFloat()),
            Keyframe.ofFloat(0.5f, delta.toFloat()),
            Keyframe.ofFloat(0.7f, (-delta).toFloat()),
            Keyframe.ofFloat(0.9f, delta.toFloat()),
            Keyframe.ofFloat(1.0f, 0f)
        )
        val translationYHolder = PropertyValuesHolder.ofKeyframe(
            View.TRANSLATION_Y,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, (-delta).toFloat()),
            Keyframe.ofFloat(0.2f, delta.toFloat()),
            Keyframe.ofFloat(0.3f, (-delta).toFloat()),
            Keyframe.ofFloat(0.5f, delta.toFloat()),
            Keyframe.ofFloat(0.7f, (-delta).toFloat()),
            Keyframe.ofFloat(0.9f, delta.toFloat()),
            Keyframe.ofFloat(1.0f, 0f)
        )
        return ObjectAnimator.ofPropertyValuesHolder(view, translationXHolder, translationYHolder).setDuration(duration.toLong())
    }

    /**
     * 呼吸缩放动画
     * @param view
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun startScaleBreathAnimation(view: View?) {
        // Animates the slot container, not the CharCard inside it.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", *floatArrayOf(1.0f, 0.8f))
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", *floatArrayOf(1.0f, 0.8f))
        // A repeatCount of 2 plays the 1.0 to 0.8 scale three times in all.
        scaleXAnimator.repeatCount = 2
        scaleYAnimator.repeatCount = 2
        scaleXAnimator.repeatMode = ObjectAnimator.RESTART
        val breathAnimatorSet = AnimatorSet()
        breathAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        // The set's duration is applied to each child, so each of the three cycles lasts 1000 ms,
        // about 3000 ms per pulse.
        breathAnimatorSet.duration = (shakeurDation).toLong()
        breathAnimatorSet.interpolator = BreatheInterpolator()
        breathAnimatorSet.start()
    }

    /**
     * 填空动画
     * @param view
     */
    private fun startItemChangeAnim(view: CharCard) {
        // Each CharCard is added straight into a slot RelativeLayout by startAnim, so this cast
        // relies on that parent.
        val parent = view.getParent() as RelativeLayout

        val toTagCardW = parent.width
        val toTagCardH = parent.height
        // This is the translation that centres a box the slot's size within this view. For
        // example, a width of 1000, a slot width of 200 and a left of 600 give 500 - 100 - 600 =
        // -200.
        val centerRootX = (measuredWidth / 2F
                - toTagCardW / 2
                - parent.left)

        val centerRootY = (measuredHeight / 2F
                - toTagCardH / 2
                - parent.top)
        val animatorRotateAndMove = AnimatorSet()
        // The flip callback shows the back face once, the first time the rotation reports
        // isReverseUp. The card moves to the centre and scales over the same 600 ms.
        animatorRotateAndMove.playTogether(
            CardAnimUtil.createRotateYAnim(view, 600L) { isReverseUp: Boolean ->
                if (isReverseUp) {
                    if (!view.isCardReverse) {
                        view.setReverse(true)
                    }
                }
            },
            CardAnimUtil.createTranslationX(view, 600L, centerRootX),
            CardAnimUtil.createTranslationY(view, 600L, centerRootY),
            CardAnimUtil.createScale(view, 600L, 1f, 2f)
        )
        // The second leg targets a point two slot-widths from this view's right edge and half a
        // slot-height down, again as a translation relative to the slot.
        val toTagX = (measuredWidth - parent.width * 2).toFloat() - parent.left
        val toTagY = (parent.height / 2).toFloat() - parent.top
        val animatorMoveToContainer = AnimatorSet().apply {
            // This holds the enlarged card at the centre for 750 ms, so the whole sequence takes
            // 600 + 750 + 450 = 1800 ms.
            startDelay = 750
            playTogether(
                CardAnimUtil.createTranslationX(view, 450L, toTagX),
                CardAnimUtil.createTranslationY(view, 450L, toTagY),
                CardAnimUtil.createScale(view, 450L, 2f, 0.5f)
            )
        }
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(animatorRotateAndMove, animatorMoveToContainer)
        animatorSet.start()
        // Adding the listener right after start() still catches the end, because the animation
        // runs on later frames.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.visibility = GONE
                listener?.onAnimEnd()
                // Restarts the pulse loop at once instead of waiting for the pending 7000 ms
                // message.
                if (mCurrentPos > 0) {
                    handler.removeMessages(1)
                    handler.sendEmptyMessage(1)
                }
            }
        })
    }

    /**
     * Each view that registers this listener is a CharCard from startAnim, so the cast below holds
     * for them.
     */
    override fun onClick(v: View?) {
        if (listener != null && listener!!.canCollect()) {
            val view = v as CharCard
            startItemChangeAnim(view)
            // A disabled view does not perform clicks from touch, so a second tap cannot collect
            // the same card again.
            view.isEnabled = false
            listener!!.onCollect(view.cardText)
        }
        // This decrement runs on every tap, even when collection is refused or no listener is set,
        // which moves the pulse to a lower-numbered slot.
        mCurrentPos--
    }

    /**
     * 重置循环handler
     */
    fun resetHandler() {
        // This stops the pulse loop and any pulse still pending from startAnim.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 隐藏所有卡牌位
     */
    override fun clearScreen() {
        // Only visibility changes. Added cards stay in their slots, and randomList and mCurrentPos
        // keep their values.
        findViewById<RelativeLayout>(R.id.iv_card_1).visibility = GONE
        findViewById<RelativeLayout>(R.id.iv_card_2).visibility = GONE
        findViewById<RelativeLayout>(R.id.iv_card_3).visibility = GONE
    }

    /**
     * A single collectible card with a front face and a back face, both inflated from one layout.
     */
    class CharCard : FrameLayout {
        constructor(context: Context) : this(context, null)
        constructor(context: Context, set: AttributeSet?) : this(context, set, 0) {
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr
        ) {
            LayoutInflater.from(context).inflate(R.layout.widget_card_anim_picture_book_char_card, this)
        }

        var cardText: String = ""

        /**
         * resource is the back image set on iv_card, and backgroundRes and textColor style the
         * face that shows the text. cardText keeps the text for onCollect.
         */
        fun setCardView(resource: Int, backgroundRes: Int, text: String, textColor: Int) {
            findViewById<ImageView>(R.id.iv_card).setImageResource(resource)
            findViewById<ImageView>(R.id.iv_card_bg).setBackgroundResource(backgroundRes)
            findViewById<KSTextView>(R.id.iv_card_bg_text).setText(text)
            findViewById<KSTextView>(R.id.iv_card_bg_text).setTextColor(resources.getColor(textColor))
            cardText = text
        }

        @Volatile
        var isCardReverse = false

        /**
         * 设置卡片翻面
         * @param reverse
         */
        fun setReverse(reverse: Boolean) {
            // INVISIBLE rather than GONE keeps both faces in layout, so flipping does not change
            // the card's size.
            findViewById<RelativeLayout>(R.id.rl_card_fore).visibility =
                if (reverse) INVISIBLE else VISIBLE
            findViewById<RelativeLayout>(R.id.rl_card_bg).visibility =
                if (reverse) VISIBLE else INVISIBLE
            isCardReverse = reverse
        }
    }

    companion object {
        /**
         * Duration in ms of each breath cycle.
         */
        const val shakeurDation: Int = 1 * 1000
        const val shakeDelta: Int = 10
    }
    /**
     * This is the slot the pulse loop targets and starts at 1. startAnim raises it to the highest
     * slot filled, and each tap lowers it by one.
     */
    internal var mCurrentPos: Int = 1 //当前放牌点
}

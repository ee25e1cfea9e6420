/*
 * Shows a rabbit that runs across the view and drops character cards into one of three horizontal
 * slots. A tapped card flips, grows at the centre and flies to the top right before it is removed.
 * startAnim either plays the rabbit run, pausing it once to add a card through addCardItem, or
 * adds the card at once when it repeats or a run is already going. Each card's click handler asks
 * listener.canCollect, reports onCollect and later onAnimEnd, and restarts a 10-second timer that
 * wiggles the newest card. The timer lives in timerArray and follows window attachment, and
 * hasAddedPosition carries slot history across calls.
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ks.picturebooks.base.ext.setFilterClickListener
import com.ks.picturebooks.cardanim.R
import com.ks.picturebooks.cardanim.anim.CardAnimUtil
import kotlinx.android.synthetic.main.widget_card_anim_rabbit.view.*
import kotlinx.android.synthetic.main.widget_card_anim_rabbit_card.view.*

class CardAnimRabbit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ICardView {

    // Passed as the height argument of the rabbit's sine-shaped vertical motion in startAnim.
    private val defaultHeight = context.resources.getDimension(R.dimen.ks_dp_0)

    // True from the start of a rabbit run until its onAnimationEnd; while it is set, startAnim
    // places new cards without starting another run.
    @Volatile
    private var rabbitAnimGoing = false

    // Only the latest rabbit run is kept: startAnim cancels the previous one before building a new
    // set, and clearScreen cancels it too.
    private var rabbitAnimatorSet: AnimatorSet? = null

    var listener: ICardView.OnEvenListener? = null

    private val cardArray = mutableListOf<CharCard>()

    // Holds the wiggle timer under TIMER_CUTE, so a restart or a detach can cancel the running
    // timer before it is replaced.
    private val timerArray = SparseArray<CountDownTimer>()

    // Set through addCardViewListner and called with each new card right after it joins rl_card,
    // before its images and text are set.
    private var mAddCardBlock:((View) -> Unit)? = null

    companion object{
        const val TIMER_CUTE = 1
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_card_anim_rabbit, this)
    }

    // stopMaxLeft and stopMaxRight bound the span whose midpoint a collected card flies to; the
    // right default is read from left and width at call time. Level 1 to 3 picks blue, yellow or
    // purple art; any other level keeps the default back image with the blue circle and text
    // colour.
    fun startAnim(
        level: Int,
         text: String,
         isRepeat: Boolean = false,
         stopMaxLeft:Int = 0,
         stopMaxRight:Int = left + width
    ) {
        var res = R.drawable.zika_pic_card_bg_default
        var circleColor =  R.drawable.common_pic_zi_positive_blue
        var textColor = R.color.color_6aa8fe
        when (level) {
            1 -> {
                res = R.drawable.common_pic_zi_back_blue
                circleColor = R.drawable.common_pic_zi_positive_blue
                textColor = R.color.color_6aa8fe
            }
            2 -> {
                res = R.drawable.common_pic_zi_back_yellow
                circleColor = R.drawable.common_pic_zi_positive_yellow
                textColor = R.color.color_c1741b
            }
            3 -> {
                res = R.drawable.common_pic_zi_back_purple
                circleColor = R.drawable.common_pic_zi_positive_purple
                textColor = R.color.color_7156eb
            }
        }

        // Repeated cards, or cards arriving while the rabbit runs, are placed directly
        if (isRepeat || rabbitAnimGoing) {
            addCardItem(
                res,
                circleColor,
                textColor,
                text,
                getRandomMarginLeft().toFloat(),
                stopMaxLeft, stopMaxRight
            )
            return
        }
        if (rabbitAnimGoing) {
            return
        }
        // Makes the drop happen once per run, because the update listener keeps firing on every
        // frame after the threshold is passed.
        var isAdd = false
        // The slot is chosen before the run starts, so the drop threshold and the card's margin
        // use the same value.
        val leftMargin = getRandomMarginLeft()
        rabbitAnimatorSet?.cancel()
        rabbitAnimatorSet = AnimatorSet()
        // Both motions last 4 s; the horizontal one ends at measuredWidth plus the rabbit's width,
        // which carries it fully past the right edge.
        rabbitAnimatorSet?.play(CardAnimUtil.createTranslationSinY(iv_rabbit, 4 * 1000L, defaultHeight))
                ?.with(
                    CardAnimUtil.createTranslationX(
                        iv_rabbit,
                        4 * 1000L,
                        measuredWidth.toFloat() + iv_rabbit.width
                    )?.apply {
                        addUpdateListener {
                            val animVal: Float = it.animatedValue as Float
                            // Once the rabbit passes the card slot, pause briefly and drop the card
                            if (animVal > (iv_rabbit.width + leftMargin + resources.getDimension(R.dimen.ks_dp_50)) && !isAdd) {
                                isAdd = true
                                // Pausing holds the rabbit over the new card; the resume is posted
                                // to run 1000 ms later.
                                rabbitAnimatorSet?.pause()
                                addCardItem(
                                    res,
                                    circleColor,
                                    textColor,
                                    text,
                                    leftMargin.toFloat(),
                                    stopMaxLeft, stopMaxRight
                                )
                                this@CardAnimRabbit.postDelayed({
                                    rabbitAnimatorSet?.resume()
                                }, 1000)
                            }
                        }
                    }
                )
        // The end handler restores the rabbit and clears rabbitAnimGoing, so the next startAnim
        // plays a new run; the cancel handler restores position and calls stopAnimation.
        rabbitAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                rabbitAnimGoing = false
                iv_rabbit.translationX = 0f
                iv_rabbit.translationY = 0f
                iv_rabbit.stopAnimation()

            }

            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                iv_rabbit.translationX = 0f
                iv_rabbit.translationY = 0f
                iv_rabbit.stopAnimation()
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                iv_rabbit.startAnimation()
            }
        })
        // Set before start, so a startAnim call made during the run takes the direct-add branch.
        rabbitAnimGoing = true
        rabbitAnimatorSet?.start()
    }

    // Picks one of three horizontal slots, avoiding used ones until all have been taken
    private fun getRandomMarginLeft(): Int {
        // Example: measuredWidth 1000 gives slots 250, 500 and 750; with 250 and 750 already used,
        // the loop below only stops on 500.
        val futureLeftMarginArray =
            mutableListOf(measuredWidth / 4, measuredWidth / 2, measuredWidth * 3 / 4)
        // Once every slot has been used the history is cleared, so the loop below always has a
        // free slot to land on.
        if (hasAddedPosition.size >= futureLeftMarginArray.size || hasAddedPosition.containsAll(futureLeftMarginArray)) {
            hasAddedPosition.clear()
        }
        var randomIndex = (0 until futureLeftMarginArray.size).random()
        var randomMarginLeft = futureLeftMarginArray[randomIndex]
        while (hasAddedPosition.contains(randomMarginLeft)) {
            randomIndex = (0 until futureLeftMarginArray.size).random()
            randomMarginLeft = futureLeftMarginArray[randomIndex]
        }
        hasAddedPosition.add(randomMarginLeft)
        // The 30 dp subtraction moves the returned margin left of the slot point; for example, 500
        // with 30 dp at 90 px gives 410.
        return randomMarginLeft - context.resources.getDimension(R.dimen.ks_dp_30).toInt()
    }

    // Slot values handed out since the last reset, shared by both placement paths of startAnim.
    private val hasAddedPosition = mutableListOf<Int>()
    private fun addCardItem(
        res: Int,
        circleColor: Int,
        textColor: Int,
        text: String,
        futureLeftMargin: Float,
        stopMaxLeft: Int,
        stopMaxRight: Int
    ) {
         val card = CharCard(context)
        // Only the horizontal position comes from the slot; the vertical position is left to
        // rl_card's layout.
        card.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = futureLeftMargin.toInt()
        }
        rl_card.addView(card)
        mAddCardBlock?.invoke(card)
        card.setCardView(res, circleColor, textColor, text)
        // Disabling the card stops a second tap from collecting it again while it flies away, and
        // restarting the timer postpones the next wiggle by a full 10 s.
        card.setFilterClickListener {
            listener?.apply {
                if (canCollect()) {
                    card.isEnabled = false
                    setCuteTimerStatus(true)
                    onCollect(text)
                    startItemChangeAnim(it as CharCard, stopMaxLeft, stopMaxRight)
                }
            }
        }
    }

     // Replaces any earlier callback; calling it with no argument clears the callback.
     fun addCardViewListner (block:((View) -> Unit)? = null) {
        mAddCardBlock = block
    }

    // A two-sided card: rl_card_fore holds the front and rl_card_bg the back, and setReverse swaps
    // which one is visible.
    class CharCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * Tells startItemChangeAnim whether the back is already showing, so the flip callback
         * swaps faces only once.
         */
        @Volatile
        var isCardReverse = false

        init {
            LayoutInflater.from(context).inflate(R.layout.widget_card_anim_rabbit_card, this)
            // A large camera distance, scaled by density, keeps the Y-axis flip of the back face
            // from looking strongly distorted by perspective.
            val distance = 16000
            val scale = resources.displayMetrics.density
            rl_card_bg.cameraDistance = distance * scale
        }

        /**
         * res is the card image, circleColor the drawable behind the text, and textColor a colour
         * resource id resolved here.
         */
        fun setCardView(res: Int, circleColor: Int, textColor: Int, cardName: String) {
            iv_card.setImageResource(res)
            iv_card_bg.setBackgroundResource(circleColor)
            iv_card_bg_text.setTextColor(resources.getColor(textColor))
            iv_card_bg_text.text = cardName
        }

        fun setReverse(isReverse: Boolean) {
            rl_card_fore.visibility = if (isReverse) View.INVISIBLE else View.VISIBLE
            rl_card_bg.visibility = if (isReverse) View.VISIBLE else View.INVISIBLE
            isCardReverse = isReverse
        }
    }

    private fun setCuteTimerStatus(start: Boolean) {
        if (start) {
            timerArray.get(TIMER_CUTE)?.cancel()
            // Every 10 seconds, except on the immediate first tick, the last card wiggles
            val countTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 10000) {
                var first = true
                override fun onTick(p0: Long) {
                    if (!first) {
                        performLastCardCuteAnim()
                    } else {
                        first = false
                    }
                }

                override fun onFinish() {

                }

            }
            countTimer.start()
            timerArray.put(TIMER_CUTE, countTimer)
        } else {
            timerArray.get(TIMER_CUTE)?.cancel()
        }
    }

    // Wiggling runs only while the view is attached; detaching cancels the timer.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setCuteTimerStatus(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setCuteTimerStatus(false)
    }


    // Cards are removed first, then the rabbit run is cancelled.
    override fun clearScreen() {
        rl_card?.removeAllViews()
        rabbitAnimatorSet?.cancel()
    }

    private fun performLastCardCuteAnim() {
        // Scans children from last to first to find the most recently added card; children that
        // are not cards are skipped, and finding none gives null.
        fun getLastCharCard(): CharCard? {
            with(rl_card) {
                for (i in 1..childCount) {
                    val child = rl_card?.getChildAt(rl_card?.childCount!! - i)
                    if (child is CharCard) {
                        return child
                    }
                }
                return null
            }
        }

        getLastCharCard()?.apply {
            // Centred pivots make the rotation and scale turn around the card's middle.
            pivotX = measuredWidth / 2f
            pivotY = measuredHeight / 2f
            val animator = AnimatorSet()
            // The rotation starts from the card's current rotation, and both animators run
            // together for 900 ms.
            animator.playTogether(CardAnimUtil.createCycleRotation(
                this@apply,
                900,
                rotation,
                30f,
                2f
            ), CardAnimUtil.createCycleScaleAnim(this@apply, 900, 1f, 1.3f, 0.5f))
            animator.start()
        }
    }

    private fun startItemChangeAnim(
        cardView: CharCard,
        stopMaxLeft: Int,
        stopMaxRight: Int
    ) {
        //第一，卡牌聚集中间
        val futureMarginLeft =
            stopMaxLeft + (stopMaxRight - stopMaxLeft) / 2f - cardView.width / 2 - (cardView.left + rl_card.left)
        // Likewise centres the card vertically within this view.
        val futureMarginTop =
            measuredHeight / 2f - cardView.height / 2 - (cardView.top + rl_card.top)
        // The flip, the move to the centre and the doubling in size all take 600 ms; the flip
        // callback shows the back face the first time it reports true.
        val firstAnim = AnimatorSet().apply {
            playTogether(CardAnimUtil.createRotateYAnim(cardView, 600) {
                if (it && !cardView.isCardReverse) {
                    cardView.setReverse(true)
                }
            }, CardAnimUtil.createTranslationX(cardView, 600, futureMarginLeft),
                CardAnimUtil.createTranslationY(cardView, 600, futureMarginTop),
                CardAnimUtil.createScale(cardView, 600, 1f, 2f)
            )
        }
        // Then the card shrinks and flies towards the top right
        val futureMarginLeft2 =
            measuredWidth - cardView.width * 2f - (cardView.left + rl_card.left)
        // The target top is a quarter of a card height below this view's top.
        val futureMarginTop2 =
             (cardView.height / 4).toFloat() - (cardView.top + rl_card.top)
        val secondAnim = AnimatorSet().apply {
            // Starts 750 ms after the first phase ends, so the enlarged card holds at the centre
            // for that time.
            startDelay = 750
            playTogether(
                           CardAnimUtil.createTranslationX(cardView, 450, futureMarginLeft2),
                           CardAnimUtil.createTranslationY(cardView, 450, futureMarginTop2),
                           CardAnimUtil.createScale(cardView, 450, 2f, 0.5f))
        }
        // The whole sequence lasts 600 + 750 + 450 = 1800 ms.
        AnimatorSet().apply {
            playSequentially(
                firstAnim,

                secondAnim
            )
            start()
            addListener(object : AnimatorListenerAdapter() {
                // The listener hears onAnimEnd before the card is removed from rl_card.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    listener?.onAnimEnd()
                    rl_card.removeView(cardView)
                }
            })
        }
    }


}

/*
 * Shows a rabbit animation that throws character cards into the rl_card container, lets the user
 * tap a card to collect it, and then flips the card and flies it away. startAnim works out the
 * card's start point, createCharCard builds and styles the card, and startInitAnim either plays
 * the rabbit SVGA first and throws after 2000 ms, or throws at once. A tap goes through
 * listener.canCollect and onCollect, resets the cute timer, and starts startItemChangeAnim, which
 * removes the card and calls onAnimEnd when it finishes. A CountDownTimer is started on attach and
 * cancelled on detach; every 10 seconds it wiggles the newest card that has landed. clearScreen
 * removes all cards, stops the rabbit and cancels a pending throw.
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
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ks.picturebooks.base.ext.setFilterClickListener
import com.ks.picturebooks.cardanim.R
import com.ks.picturebooks.cardanim.anim.CardAnimUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.widget_card_anim_rabbit_right.view.*
import kotlinx.android.synthetic.main.widget_card_anim_rabbit_right_card.view.*

/**
 * 兔子扔出字卡的动画视图
 */
class CardAnimRabbitRight @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ICardView {
    companion object {
        /**
         * Key of the single repeating timer kept in timerArray.
         */
        const val TIMER_CUTE = 1
    }

    /**
     * 外界调用类型接口监听
     */
    var listener: ICardView.OnEvenListener? = null

    @Volatile
    private var rabbitAnimGoing = false
    private val timerArray = SparseArray<CountDownTimer>()
    // Kept so clearScreen can remove the delayed throw from iv_rabbit's queue before it runs.
    private var startThrowRunnable: Runnable? = null
    private var rabbitAnimatorSet: AnimatorSet? = null

    init {
        val layout = R.layout.widget_card_anim_rabbit_right
        LayoutInflater.from(context).inflate(layout, this)
    }

    /**
     * @param stopMaxLeft  兔子允许活动左边距的距离,相对自身的位置
     * @param stopMaxRight 兔子允许活动右边距的距离,相对自身的位置
     */
    fun startAnim(level: Int, text: String, isRepeat: Boolean = false, stopMaxLeft: Int = 0, stopMaxRight: Int = left + width) {
        // The card starts ks_dp_96 left of the right bound, so with stopMaxRight 1080 and ks_dp_96
        // at 288 px, leftMargin is 792.
        val leftMarginTemp = stopMaxRight - context.resources.getDimension(R.dimen.ks_dp_96)
        // Uses measuredHeight, so it should be called after measure; before that it is 0 and the
        // top margin goes negative.
        val topMarginTemp = (measuredHeight - context.resources.getDimension(R.dimen.ks_dp_70))

        val cardView = createCharCard(level, text, leftMarginTemp, topMarginTemp, stopMaxLeft, stopMaxRight)
        //开始动画
        startInitAnim(cardView, isRepeat, stopMaxLeft, stopMaxRight, topMarginTemp, leftMarginTemp)
    }

    private fun createCharCard(level: Int, text: String, leftMarginTemp: Float, topMarginTemp: Float, stopMaxLeft: Int, stopMaxRight: Int): CharCard {
        var bgRes = R.drawable.zika_pic_card_bg_default//背面
        var textBgRes = R.drawable.common_pic_zi_positive_blue//字背景
        var textColorRes = R.color.color_6aa8fe//文字颜色
        // Levels 1 to 3 pick a colour set; any other level keeps the default back drawable with
        // the blue front and text colour.
        when (level) {
            1 -> {
                bgRes = R.drawable.common_pic_zi_back_blue
                textBgRes = R.drawable.common_pic_zi_positive_blue
                textColorRes = R.color.color_6aa8fe
            }
            2 -> {
                bgRes = R.drawable.common_pic_zi_back_yellow
                textBgRes = R.drawable.common_pic_zi_positive_yellow
                textColorRes = R.color.color_c1741b
            }
            3 -> {
                bgRes = R.drawable.common_pic_zi_back_purple
                textBgRes = R.drawable.common_pic_zi_positive_purple
                textColorRes = R.color.color_7156eb
            }
        }
        val cardView = CharCard(context)
        val layoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = leftMarginTemp.toInt()
        layoutParams.topMargin = topMarginTemp.toInt()
        cardView.layoutParams = layoutParams

        // Hidden until the throw animation starts, which happens 50 ms after the card is added.
        cardView.alpha = 0f
        cardView.scaleX = 1F
        cardView.scaleY = 1F
        cardView.setCardView(bgRes, textBgRes, textColorRes, text)
        // A tap does something only when a listener is set and allows collection; disabling the
        // card ignores later taps, and restarting the cute timer pushes the next wiggle back a
        // full interval.
        cardView.setFilterClickListener({
            listener?.apply {
                if (canCollect()) {
                    cardView.isEnabled = false
                    setCuteTimerStatus(true)
                    onCollect(text)
                    startItemChangeAnim(it as CharCard, stopMaxLeft, stopMaxRight)
                }
            }
        })
        cardView.visibility = View.VISIBLE
        return cardView
    }

    private fun startInitAnim(cardView: CharCard, isRepeat: Boolean, stopMaxLeft: Int, stopMaxRight: Int, topMarginTemp: Float, leftMarginTemp: Float) {
        // The rabbit plays only for a non-repeat throw while rabbitAnimGoing is false; the throw
        // is posted on iv_rabbit so clearScreen can remove it with removeCallbacks.
        if (!isRepeat && !rabbitAnimGoing) {
            startRabbitAnim()
            Runnable { startThrowCardAnim(cardView, stopMaxLeft, stopMaxRight, topMarginTemp, leftMarginTemp) }.apply {
                startThrowRunnable = this
            }.run {
                iv_rabbit.postDelayed(this, 2000)
            }
        } else {
            startThrowCardAnim(cardView, stopMaxLeft, stopMaxRight, topMarginTemp, leftMarginTemp)
        }
    }

    private fun startRabbitAnim() {
        val parser = SVGAParser(context)
        // Decoding is asynchronous; if it fails nothing is shown, but the posted throw still runs
        // after 2000 ms.
        parser.decodeFromAssets("common_pic_tff_reng.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                iv_rabbit.setImageDrawable(drawable)
                iv_rabbit.startAnimation()
            }

            override fun onError() {

            }
        })
    }

    private fun startThrowCardAnim(cardView: CharCard, stopMaxLeft: Int, stopMaxRight: Int, topMarginTemp: Float, leftMarginTemp: Float) {
        rl_card.addView(cardView)
        rl_card.measure(0, 0)
        // Lets the caller see each card as soon as it is in the container.
        mAddCardBlock?.invoke(cardView)

        // Target x is the middle of the allowed range minus ks_dp_30, so 0 to 1080 with ks_dp_30
        // at 90 px gives 450.
        val dxTemp = stopMaxLeft + (stopMaxRight - stopMaxLeft) / 2f - context.resources.getDimension(R.dimen.ks_dp_30)//要飞到的终点x
        var dx = dxTemp
        var dy = topMarginTemp - measuredHeight / 2//要飞到的终点y
        // childCount includes the new card, so the second card lands ks_dp_60 left and the third
        // ks_dp_60 right of the base point, both ks_dp_70 lower; the first and any fourth or later
        // card land on the base point.
        when (rl_card.childCount) {
            2 -> {
                dx -= context.resources.getDimension(R.dimen.ks_dp_60)
                dy += context.resources.getDimension(R.dimen.ks_dp_70)
            }

            3 -> {
                dx += context.resources.getDimension(R.dimen.ks_dp_60)
                dy += context.resources.getDimension(R.dimen.ks_dp_70)
            }
        }

        val animSet = AnimatorSet()
        // The middle point sits halfway between start and target in x and ks_dp_40 above the
        // start, which gives the throw its arc.
        animSet.playTogether(
                CardAnimUtil.createThrow(cardView, 500,
                        PointF(leftMarginTemp, topMarginTemp),
                        PointF(leftMarginTemp + (dx - leftMarginTemp) / 2 - cardView.width / 2, topMarginTemp - context.resources.getDimension(R.dimen.ks_dp_40)),
                        PointF(dx, dy)),
                CardAnimUtil.createScale(cardView, 500, 0.05f, 1f),
                CardAnimUtil.createAlpha(cardView, 500, 0.5f, 1f),
                CardAnimUtil.createRotation(cardView, 500, 360f + (-30..30).random(), 0)?.apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            //旋转结束后去掉多转的一整圈
                            cardView.rotation = cardView.rotation - 360
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }

                    })
                }
        )

        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Marks the card as landed so performLastCardCuteAnim may pick it.
                cardView.isAddAnimFinished = true
            }

            override fun onAnimationCancel(animation: Animator?) {
                // A cancelled throw also counts as landed, so the card is not skipped by the
                // wiggle forever.
                cardView.isAddAnimFinished = true
            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        // Posting on the card defers the start until the card has been handed its first layout
        // pass.
        cardView.postDelayed({ animSet.start() }, 50)
    }

    /**
     * 添加回调
     */
    private var mAddCardBlock: ((View) -> Unit)? = null
    // Replaces any earlier block; calling with no argument clears it.
    fun addCardViewListner(block: ((View) -> Unit)? = null) {
        this.mAddCardBlock = block
    }

    private fun setCuteTimerStatus(isStart: Boolean) {
        if (isStart) {
            // Cancels any running timer first so only one keeps ticking.
            timerArray.get(TIMER_CUTE)?.cancel()
            // Integer.MAX_VALUE ms is about 24.8 days, so in practice the timer repeats every 10 s
            // until cancelled.
            timerArray.put(TIMER_CUTE, object : CountDownTimer(Integer.MAX_VALUE.toLong(), 10000) {
                var isFirstTick = true
                override fun onTick(millisUntilFinished: Long) {
                    // CountDownTimer ticks once right at start; skipping that tick makes the first
                    // wiggle come 10 s later.
                    if (!isFirstTick) {
                        performLastCardCuteAnim()
                    } else {
                        isFirstTick = false
                    }
                }

                override fun onFinish() {
                }
            }.start())
        } else {
            val timer = timerArray.get(TIMER_CUTE)
            timer?.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cute timer runs only while the view is attached, so it never posts work for a detached
        // view.
        setCuteTimerStatus(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setCuteTimerStatus(false)
    }

    /**
     * 最新卡牌可爱动画
     */
    private fun performLastCardCuteAnim() {
        // Walks children from the last added backwards and stops at the first CharCard that has
        // landed; with three cards where the newest is still flying, it picks the middle one.
        var item: View? = null
        for (i in 0 until rl_card.childCount) {
            rl_card.getChildAt(rl_card.childCount - i - 1).takeIf {
                if (it is CharCard && it.isAddAnimFinished) {
                    item = it
                    return@takeIf true
                } else {
                    return@takeIf false
                }
            }
            if (item != null) break
        }
        item?.apply {
            // Centre pivot so rotation and scale happen around the card's middle.
            pivotX = measuredWidth / 2f
            pivotY = measuredHeight / 2f
            val animatorSet = AnimatorSet()
            // Both animations take 900 ms and start from the card's current rotation and a scale
            // of 1, so it returns to its pose.
            animatorSet.playTogether(
                    //旋转
                    CardAnimUtil.createCycleRotation(this, 900, rotation, 30f, 2f),
                    //缩放
                    CardAnimUtil.createCycleScaleAnim(this, 900, 1f, 1.3f, 0.5f))
            animatorSet.start()
        }
    }

    private fun startItemChangeAnim(cardView: CharCard, stopMaxLeft: Int, stopMaxRight: Int) {
        // Moves the card to the end of rl_card's children so it draws over the others during the
        // flip.
        cardView.bringToFront()
        cardView.pivotX = cardView.width / 2f
        cardView.pivotY = cardView.height / 2f
        // Middle of the allowed range, shifted by half the card width so the card's centre sits
        // there.
        val centerX = stopMaxLeft + (stopMaxRight - stopMaxLeft) / 2f - cardView.width / 2//卡牌中心轴
        val centerY = measuredHeight / 2f - cardView.height / 2//卡牌中心轴

        // Translation is relative to the layout position, so the card's position inside rl_card
        // plus rl_card's offset is subtracted to reach the target in this view's coordinates.
        val flipTranslateToX = centerX - (cardView.left + rl_card.left)//卡牌1 移动的X距离
        // The card ends ks_dp_20 below the vertical centre.
        val flipTranslateToY = centerY - (cardView.top + rl_card.top) + resources.getDimension(R.dimen.ks_dp_20)//卡牌1 移动的Y距离
        val animatorToSet = AnimatorSet()
        animatorToSet.playTogether(
                //卡牌翻转动画
                CardAnimUtil.createRotateYAnim(cardView, 600, { halfIn ->
                    if (halfIn && !cardView.isCardReverse) {
                        //翻转背面
                        cardView.setReverse(true)
                    }
                }),
                //移动到中央动画
                CardAnimUtil.createTranslationX(cardView, 600, flipTranslateToX),
                CardAnimUtil.createTranslationY(cardView, 600, flipTranslateToY),
                //放大动画
                CardAnimUtil.createScale(cardView, 600, 1f, 2f),
                //旋转至0
                CardAnimUtil.createRotation(cardView, 600, 0f)
        )

        // Second leg heads towards the top-right, two card widths in from this view's right edge
        // and a quarter card height from the top.
        val toX = measuredWidth - cardView.width * 2f - (cardView.left + rl_card.left)//卡牌1 移动的X距离
        val toY = (cardView.height / 4).toFloat() - (cardView.top + rl_card.top)//卡牌1 移动的Y距离
        val animSet = AnimatorSet()
        animSet.apply {
            // Inside the sequence this holds the enlarged card at the centre for 750 ms before it
            // flies off.
            startDelay = 750
            playTogether(
                    //移动动画
                    CardAnimUtil.createTranslationX(cardView, 450, toX),
                    CardAnimUtil.createTranslationY(cardView, 450, toY),
                    //缩小动画
                    CardAnimUtil.createScale(cardView, 450, 2f, 0.5f)
            )
        }
        val animationSet = AnimatorSet()
        animationSet.playSequentially(animatorToSet, animSet)
        animationSet.start()
        // Added after start, which still works because the listener fires only at the end.
        animationSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                listener?.onAnimEnd()
                // The card is removed only after the listener is told the animation ended.
                rl_card?.removeView(cardView)
            }
        })
    }

    override fun clearScreen() {
        // Removes landed cards and any card still in flight.
        rl_card?.removeAllViews()
        iv_rabbit.stopAnimation(true)
        startThrowRunnable?.let {
            iv_rabbit.removeCallbacks(it)
        }
    }

    // One card with a front layer (rl_card_fore) and a back layer (rl_card_bg); setReverse swaps
    // which one is visible.
    class CharCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


        /**
         * Set by the throw animation's end or cancel; cards with false are never wiggled.
         */
        var isAddAnimFinished = false
        @Volatile
        var isCardReverse = false

        init {
            LayoutInflater.from(context).inflate(R.layout.widget_card_anim_rabbit_right_card, this)

            // Scaled by screen density so rotation around Y gets the same apparent depth on every
            // screen.
            val cameraDistance = 16000 * resources.displayMetrics.density
            rl_card_bg.cameraDistance = cameraDistance;
        }

        /**
         * resource goes to iv_card and backgroundRes to the text's background, so createCharCard
         * passes the back drawable first and the text background second.
         */
        fun setCardView(resource: Int, backgroundRes: Int, textColorRes: Int, text: String) {
            iv_card.setImageResource(resource)
            iv_card_bg.setBackgroundResource(backgroundRes)
            iv_card_bg_text.setTextColor(resources.getColor(textColorRes))
            iv_card_bg_text.text = text
        }

        /**
         * Also records the state, so the flip callback swaps the face only once.
         */
        fun setReverse(reverse: Boolean) {
            rl_card_fore.visibility = if (reverse) View.INVISIBLE else View.VISIBLE
            rl_card_bg.visibility = if (reverse) View.VISIBLE else View.INVISIBLE
            isCardReverse = reverse
        }

    }
}

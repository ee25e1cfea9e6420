/*
 * A FrameLayout that stacks a black render container for the video view beneath a skin-container
 * layer and turns touch gestures into events sent through the Sender. Init adds the render
 * container first and the skin container last, so skins draw above the video. Assigning
 * mReceiverGroup creates each receiver with the current sender and subscriber, and adds BaseSkin
 * receivers to the skin layer. onAdded should therefore run first, or receivers are created with
 * null. Gesture handlers obtain an event from the sender, tag it with a type and the player state,
 * and send it.
 */
package com.ks.component.videoplayer.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.dispatcher.Subscriber
import com.ks.component.videoplayer.player.IdleState
import com.ks.component.videoplayer.player.KsPlayer
import com.ks.component.videoplayer.receiver.IReceiver
import com.ks.component.videoplayer.receiver.IReceiverGroup
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.component.videoplayer.receiver.skin.DefaultLayerSkinContainer
import com.ks.component.videoplayer.receiver.skin.ISkinContainer
import com.ks.component.videoplayer.touch.BaseGestureCallbackHandler
import com.ks.component.videoplayer.touch.ContainerTouchHelper
import com.ks.component.videoplayer.touch.OnTouchGestureListener

class ContainerComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context, attrs,
    defStyleAttr,
), OnTouchGestureListener {


    /**
     * setRenderView clears it before adding, so through that method it holds at most one render
     * view.
     */
    private lateinit var mRenderContainer: FrameLayout
    private lateinit var mSkinContainer: ISkinContainer
    private lateinit var mTouchHelper: ContainerTouchHelper
    /**
     * Until onAdded supplies it, every gesture handler sends nothing because each goes through
     * sender?.
     */
    var sender: Sender? = null
    var subscriber: Subscriber? = null
    /**
     * State source for outgoing events; when it is null, events carry a new IdleState instead.
     */
    private var ksplayer: KsPlayer? = null

    /**-----------------------------------------组件-----------------------------------------------**/

    var mReceiverGroup: IReceiverGroup? = null
        set(value) {
            // Re-assigning the same non-null group is ignored. Assigning null sets the field to
            // null without unsetting the old group, and setGroup returns early, so its skins stay
            // attached.
            if (field != null && field == value) {
                return
            }
            // The group being replaced lets go of this container, so it no longer attaches skins here.
            if (value != null) field?.unSet()
            field = value;
            setGroup(value)
        }


    /**
     * The order sets the layering: the render container is added before the skin container, so the
     * skins sit on top.
     */
    init {
        initRenderContainer()
        initGesture(context)
        initReceiverContainer()
    }


    /**
     * Only stores the references, so receivers already attached keep the sender and subscriber
     * they were created with.
     */
    fun onAdded(sender: Sender?, subscriber: Subscriber?, ksPlayer: KsPlayer?) {
        this.sender = sender
        this.subscriber = subscriber
        this.ksplayer = ksPlayer
    }

    fun setRenderView(renderView: View?) {
        removeRender()
        if (renderView != null) {
            // WRAP_CONTENT lets the render view's own onMeasure choose its size. The view is
            // centred, and the black container shows around it.
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
            params.gravity = Gravity.CENTER
            mRenderContainer.addView(renderView, params)
        }
    }

    /**
     * Unsets the group but keeps the mReceiverGroup reference, so assigning the same instance
     * later is skipped by the setter check.
     */
    fun destroy() {
        mReceiverGroup?.unSet()
        mRenderContainer.removeAllViews()
        mSkinContainer.removeAllSkin()
    }


    /**-----------------------------------------执行事件-----------------------------------------------**/

    fun setGestureEnable(enable: Boolean) {
        mTouchHelper.setGestureEnable(enable)
    }

    /**
     * 是否可以滑动
     */
    fun setGestureScrollEnable(enable: Boolean) {
        mTouchHelper.setGestureScrollEnable(enable)
    }


    /**
     * Throws if context is null. Gestures start enabled, and this container is passed to the
     * callback handler.
     */
    protected fun initGesture(context: Context?) {
        mTouchHelper = ContainerTouchHelper(
            context!!, BaseGestureCallbackHandler(this)
        )
        setGestureEnable(true)
    }

    /**
     * Whether the touch is consumed is decided entirely by the helper's result.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return mTouchHelper.onTouch(event)
    }

    /**
     * 初始化receiver容器。里面存放着皮肤view
     */
    private fun initReceiverContainer() {
        mSkinContainer = getSkinContainer()
        // Fills the whole container; being added after the render container puts it above the
        // video.
        this.addView((mSkinContainer.rootView as View), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }


    /**-----------------------------------------初始化容器-----------------------------------------------**/

    private fun initRenderContainer() {
        mRenderContainer = FrameLayout(context)
        mRenderContainer.setBackgroundColor(Color.BLACK)
        addView(mRenderContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun getSkinContainer(): ISkinContainer {
        return DefaultLayerSkinContainer(context)
    }

    /**
     * 设置皮肤。
     * 移除之前的皮肤，重新设置新的皮肤组
     */
    private fun setGroup(receiverGroup: IReceiverGroup?) {
        // A null group leaves existing skins untouched; otherwise every skin is removed before the
        // new group's receivers are attached.
        receiverGroup ?: return
        removeAllSkin()
        // Runs after the backing field already holds the new group; the old one was unset in the setter.
        mReceiverGroup?.unSet()
        mReceiverGroup?.onSeted(this)
        mReceiverGroup?.foreach({
            attachSkin(it)
        })
    }

    /**
     * Every receiver gets onCreate, but only BaseSkin instances get a view in the skin layer.
     */
    fun attachSkin(it: IReceiver) {
        it.onCreate(sender, subscriber)
        if (it is BaseSkin) {
            mSkinContainer.addSkin(it)
        }
    }

    /**
     * Only removes the view; the receiver gets no lifecycle call here.
     */
    fun detatchSkin(it: IReceiver) {
        if (it is BaseSkin) {
            mSkinContainer.removeSkin(it)
        }
    }

    fun removeAllSkin() {
        mSkinContainer.removeAllSkin()
    }


    private fun removeRender() {
        mRenderContainer.removeAllViews()
    }


    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///
    ///------------------------------------gesture----------------------------------------------------///


    override fun onEndGesture() {
        // Sends nothing when there is no sender or no event can be obtained.
        val event = sender?.let {
            it.obtainMotionEvent()
        }
        if (event != null) {
            // 手势结束
            event.mEventType = -4000
            event.eventOwner = event
            event.mState = ksplayer?.getState() ?: IdleState()
            sender?.sendMotionEvent(event)
        }
    }

    /**
     * Message code used both to post a delayed single tap and to cancel it in onDown.
     */
    val MSG_SINGLE_TAP = 100

    /**
     * Runs on the main looper, so delayed single taps are delivered on the UI thread.
     */
    val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // This is the copy made in onSingleTapUp, not the framework's event.
            val motionEvent = msg.obj as MotionEvent
            val event = sender?.let {
                it.obtainMotionEvent()
            }
            if (event != null) {
                // 单击
                event.mEventType = -4011
                event.motionEvent = motionEvent
                event.eventOwner = event
                event.mState = ksplayer?.getState() ?: IdleState()
            }
            sender?.sendMotionEvent(event!!)
        }
    }

    /**
     * Copies the event because the original may be reused once the callback returns. Posting with
     * a delay lets a quick second press cancel this tap.
     */
    override fun onSingleTapUp(e: MotionEvent?) {
        e ?: return
        val message = Message.obtain()
        message.what = MSG_SINGLE_TAP
        message.obj = MotionEvent.obtain(e)
        //如果300毫秒内，点了第二下，再次down的时候，移除第一次的回调
        mHandler.sendMessageDelayed(message, 300)
    }

    /**
     * Example: a tap released at t=0 schedules its single tap for t=300 ms. A second press at
     * t=150 ms removes it, so only the down events and a double tap are sent.
     */
    override fun onDown(e: MotionEvent?) {
        //移除尚未发出的单击消息。
        mHandler.removeMessages(MSG_SINGLE_TAP)
        val event = sender?.let {
            it.obtainMotionEvent()
        }
        if (event != null) {
            // 按下
            event.mEventType = -4012
            event.motionEvent = e
            event.eventOwner = event
            event.mState = ksplayer?.getState() ?: IdleState()
            sender?.sendMotionEvent(event)
        }
    }

    override fun onDoubleTap(e: MotionEvent?) {
        val event = sender?.let {
            it.obtainMotionEvent()
        }
        if (event != null) {
            // 双击
            event.mEventType = -4013
            event.motionEvent = e
            event.eventOwner = event
            event.mState = ksplayer?.getState() ?: IdleState()
            sender?.sendMotionEvent(event)
        }
    }

    /**
     * Unlike the other handlers, it asks the sender for an event with true, and it carries both
     * scroll events and distances instead of one motionEvent.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {
        val event = sender?.let {
            it.obtainMotionEvent(true)
        }
        if (event != null) {
            // 滑动
            event.mEventType = -4014
            event.scrollEvent1 = e1
            event.scrollEvent2 = e2
            event.scrollDistanceX = distanceX
            event.scrollDistanceY = distanceY
            event.eventOwner = event
            event.mState = ksplayer?.getState() ?: IdleState()
            sender?.sendMotionEvent(event)
        }
    }

    /**
     * Fires without the 300 ms delay used for single taps.
     */
    override fun onLongPress(e: MotionEvent?) {
        val event = sender?.let {
            it.obtainMotionEvent()
        }
        if (event != null) {
            // 长按
            event.mEventType = -4015
            event.motionEvent = e
            event.eventOwner = event
            event.mState = ksplayer?.getState() ?: IdleState()
            sender?.sendMotionEvent(event)
        }
    }

}

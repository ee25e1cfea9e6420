/*
 * A FrameLayout with a horizontal strip of IP or gift items, a panel that slides in and out, and a
 * GiftBubbleLayout that shows gift bubbles. Tapping an item first requires login. A type 1 item
 * shows the user's gift bubble directly, and a type 2 item opens a GiftDialog that closes itself
 * after 5 seconds without a tap. While the panel is open, a 500 ms ticker shows gifts from random
 * fake users, but only while audio plays. Both timers live in timerArray, keyed by view hash
 * codes, and releaseTimer cancels them. setIpGiftData fills the strip, and setFakeUsers supplies
 * the random senders.
 */
package com.ks.picturebooks.audio.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.bean.FakeUser
import com.ks.picturebooks.audio.bean.IpGiftBean
import com.ks.picturebooks.audio.ui.adapter.IpGiftAdapter
import com.ks.picturebooks.audio.ui.dialog.GiftDialog
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.router.KsRouterHelper

class IpGiftRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The adapter shows this list when isSupportIp is true.
     */
    private var ipList: MutableList<IpGiftBean>? = null
    /**
     * The adapter shows this list when isSupportIp is false. It also feeds the GiftDialog, the
     * icon lookups on click and the random fake-user gifts.
     */
    private var giftList: MutableList<IpGiftBean>? = null

    //账号绑定IP
    var isSupportIp = false

    private var ipFakeUsers: List<FakeUser>? = null //非会员送礼时可使用的用户信息

    //横向滑动礼物栏
    val ipGiftAdapter = IpGiftAdapter()

    var lastGiftDialog: GiftDialog? = null    //更多礼物dialog

    /**
     * 收缩滑动IP小手
     */
    @Volatile
    var mIsShow: Boolean = false

    /**
     * Blocks setOpenStatus from starting a second slide while one is running. The animator's end
     * and cancel callbacks clear it.
     */
    @Volatile
    private var mIsAnimGoing = false
    var mOpenStatusListener: ((Boolean) -> Unit)? = null //IP小手展开收缩改变监听

    var mIpGiftClickListener: ((IpGiftBean?) -> Unit)? = null //IP小手列表点击监听
    /**
     * Holds at most one timer per key. The bubble layout's hash code keys the random-bubble
     * ticker, and iv_close's hash code keys the dialog auto-dismiss timer.
     */
    private val timerArray: SparseArray<CountDownTimer> = SparseArray() //倒计时

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_ip_gift_rank_view, this)
        findViewById<RecyclerView>(R.id.clv_ip_gift).adapter = ipGiftAdapter
        ipGiftAdapter.setOnItemClickListener { adapter, view, position ->
            val loginProvider = KsRouterHelper.loginProvider()
            // Without a logged-in provider, the tap opens the Login route with an empty JSON
            // object and skips the listener and the bubble.
            if (loginProvider == null || !loginProvider.isLogined()) {
                KsUriRouter.startNativeUri(context, "Login", JsonObject().toString())
                return@setOnItemClickListener
            }
            mIpGiftClickListener?.let {
                it.invoke(ipGiftAdapter.getItem(position))
            }
            //根据IP展开状态和Item View可见状态确定是否播放动画
            if (mIsShow && isItemFullVisible(view)) {
                val name = KsRouterHelper.loginProvider()?.user?.user?.nickname ?: ""
                val headImgUrl = KsRouterHelper.loginProvider()?.user?.user?.headImgUrl ?: ""
                if (ipGiftAdapter.getItem(position).itemType == 1) {
                    // The icon is read from giftList at the tapped adapter position, which matches
                    // the tapped item when the adapter holds giftList.
                    val giftUrl = giftList?.get(position)?.gift?.iconUrl ?: ""
                    findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout)?.let {
                        it.addBubble(name, headImgUrl, giftUrl,true,false,getLeftDistance(view))
                    }
                }else if(ipGiftAdapter.getItem(position).itemType == 2){
                    giftList?.let {
                        // The dialog is anchored to the tapped item's iv_ip. Every gift tapped
                        // inside it is reported, bubbled at the strip item's offset, and restarts
                        // the 5-second dismiss timer.
                        lastGiftDialog = GiftDialog(context, it, view.findViewById(R.id.iv_ip)).apply {
                            show()
                            setItemClickListener { adapter, giftView, position ->
                                mIpGiftClickListener?.invoke(giftList?.get(position))
                                val giftUrl = giftList?.get(position)?.gift?.iconUrl ?: ""
                                this@IpGiftRankView.findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout)?.let {bubbleLayout->
                                    bubbleLayout.addBubble(name, headImgUrl, giftUrl,true,true,getLeftDistance(view))
                                }
                                resetCloseCountDownTimer(true)
                            }
                            // Starts the auto-dismiss as soon as the dialog shows, so an untouched
                            // dialog closes after 5 s.
                            resetCloseCountDownTimer(true)
                        }
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            setBubbleStartStatus(!mIsShow)
        }
    }

    /**
     * IP小手展开收缩状态设置
     */
    fun setBubbleStartStatus(isStart: Boolean) {
        // Ignores repeated calls with the same state, so the listener only hears real changes.
        // mIsShow is set before setOpenStatus because that method reads it for the arrow rotation.
        if (isStart == mIsShow) return
        mIsShow = isStart
        setOpenStatus(mIsShow)
        setBubbleStatus(mIsShow)
        mOpenStatusListener?.invoke(mIsShow)
    }

    /**
     * 随机展示非会员送礼
     */
    private fun setBubbleStatus(isShow: Boolean) {
        if (isShow) {
            // Cancels any running ticker before a new one replaces it, so reopening never leaves
            // two tickers adding bubbles.
            timerArray[findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout).hashCode()]?.cancel()
            // A duration of Int.MAX_VALUE ms, about 24.8 days, makes this act as an endless 500 ms
            // repeat. Each tick adds a bubble only when the strip has data and
            // GlobalAudioViewModel reports playback.
            timerArray.put(findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout).hashCode(), object : CountDownTimer(Int.MAX_VALUE.toLong(), 500) {
                override fun onTick(millisUntilFinished: Long) {
                    if (ipGiftAdapter.data.isNotEmpty() && GlobalAudioViewModel.isPlaying()) {
                        getRandomUserGift()?.let {
                            if (!isSupportIp) {
                                //非IP绑定账号随机展示
                                addUserGiftRandomBubble(it.userName ?: "", it.header ?: "", it.gift ?: "")
                            } else {
                                // Picks a random fully visible item to bubble over. For example,
                                // first visible 2 with count 3 gives an index from 2 to 4. The
                                // bubble is skipped when no item is fully visible.
                                val itemCount = getVisibleItemCount()
                                if (itemCount[0] != -1) {
                                    addUserGiftIpBubble(it.userName ?: "", it.header
                                        ?: "", it.gift
                                        ?: "", (itemCount[0] until itemCount[0] + itemCount[1]).random())
                                }
                            }
                        }
                    }
                }

                override fun onFinish() {
                    //无需处理
                }
            }.start())
        } else {
            timerArray[findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout).hashCode()]?.cancel()
        }
    }

    /**
     * One random bubble's data: the sender's name, the avatar URL, the gift icon URL and the
     * position of the gift in giftList.
     */
    data class GiftNode(var userName: String?, var header: String?, var gift: String?, var giftIndex: Int?)


    /**
     * 计算Item左间距
     */
    private fun getLeftDistance(targetView: View?):Int{
        val leftDistance = if (targetView == null){
            0
        }else{
            // The item's horizontal centre in its parent plus 2 dp. For example, left 100 and
            // width 60 give 130 plus the 2 dp in pixels; a null view gives 0.
            targetView.left + targetView.width / 2 + context.resources.getDimension(R.dimen.ks_dp_2).toInt()
        }
        return leftDistance
    }


    /**
     * 判断Item View是否完全可见
     */
    private fun isItemFullVisible(itemView: View): Boolean {
        // getLocalVisibleRect clips to what is on screen, so an item partly scrolled out has a
        // visible width smaller than its own width.
        val itemWidth = itemView.width
        val visibleRect = Rect()
        // 获取ItemView的可见区域
        itemView.getLocalVisibleRect(visibleRect)
        // 若ItemView上可见区域的可见宽度大于等于ItemView的总宽度，则说明ItemView完全可见
        return visibleRect.right - visibleRect.left >= itemWidth
    }


    //获取可见Item数量和第一个Item位置  List[0]:第一个Item位置  List[1]:可见Item数量
    fun getVisibleItemCount(): MutableList<Int> {
        // Returns [first fully visible position, number of fully visible items]. A first position
        // of -1 means none is fully visible.
        val sizeList: MutableList<Int> = mutableListOf(-1, 0)
        ipGiftAdapter?.let { adapter ->
            adapter.data?.let {
                // Positions for which getViewByPosition returns no rl_root view are skipped by the
                // ?.let.
                for (i in 0..it.size) {
                    adapter.getViewByPosition(i, R.id.rl_root)?.let {
                        if (isItemFullVisible(it)) {
                            if (sizeList[0] == -1) sizeList[0] = i
                            sizeList[1]++
                        }
                    }
                }
            }
        }
        return sizeList
    }

    /** 设置IP数据 **/
    fun setIpGiftData(isSupportIp: Boolean, ipData: MutableList<IpGiftBean>?, giftData: MutableList<IpGiftBean>?) {
        this.isSupportIp = isSupportIp
        this.ipList = ipData
        this.giftList = giftData
        // When both lists are null or empty, the fields are still updated but the adapter keeps
        // its previous items.
        if (ipList.isNullOrEmpty() && giftList.isNullOrEmpty()) return
        ipGiftAdapter.setNewInstance(if (isSupportIp) ipList else giftList)
    }

    /**
     * 显示随机（非会员）送礼气泡
     */
    fun addUserGiftRandomBubble(userName: String, header: String, gift: String) {
        // Bubbles are only added while the layout is attached to a window, since the ticker can
        // fire after detach.
        if (findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout).isAttachedToWindow) {
            findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout).addBubble(userName, header, gift,false)
        }
    }

    /**
     * 显示在IP小手上送礼气泡
     */
    fun addUserGiftIpBubble(userName: String, header: String, gift: String, ipIndex: Int) {
        if (findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout).isAttachedToWindow) {
            // An index at or beyond the adapter size falls back to item 0.
            val giftIndex = if (ipIndex >= ipGiftAdapter?.data!!.size) 0 else ipIndex
            findViewById<GiftBubbleLayout>(R.id.gift_bubble_layout)!!.addBubble(userName, header, gift,false,
                true,getLeftDistance(ipGiftAdapter?.getViewByPosition(giftIndex, R.id.rl_root)))
        }
    }

    /**
     * 面板打开状态设置
     */
    private fun setOpenStatus(isShow: Boolean) {
        // Returns early while the 600 ms slide runs. The panel then stays where that animation
        // leaves it, even though mIsShow has already changed.
        if (mIsAnimGoing) return
        mIsAnimGoing = true
        // Reads mIsShow, already updated by setBubbleStartStatus: 0° when open, 180° when
        // collapsed.
        findViewById<ImageView>(R.id.iv_close).rotation = if (mIsShow) {
            0f
        } else {
            180f
        }
        // Open slides the content back to translationX 0. Collapsed shifts it right by 168/216 of
        // its measured width; for example, 432 px gives 336 px.
        val distance = if (isShow) {
            0f
        } else {
            (findViewById<RelativeLayout>(R.id.ll_ip_content).measuredWidth * (68 + 100) / 216f).toFloat()
        }
        ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.ll_ip_content), "translationX", distance).apply {
            duration = 600
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {
                    mIsAnimGoing = false

                }

                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                    mIsAnimGoing = false

                }
            })
            start()
        }
    }

    /**
     * 重置Dialog消失计时器
     */
    private fun resetCloseCountDownTimer(isRestart: Boolean) {
        // Always cancels the previous dismiss timer. Passing false only cancels, while true starts
        // a fresh 5-second countdown.
        timerArray[findViewById<ImageView>(R.id.iv_close).hashCode()]?.cancel()
        if (isRestart) {
            val timer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                // After 5 s with no restart, the latest dialog is dismissed if it is still
                // showing.
                override fun onFinish() {
                    lastGiftDialog.let {
                        if (it?.isShowing == true) {
                            lastGiftDialog?.dismiss()
                        }
                    }
                }
            }.start()
            timerArray.put(findViewById<ImageView>(R.id.iv_close).hashCode(), timer)
        }
    }

    /** IP小手收缩监听 **/
    fun setOpenStatusListener(block: ((Boolean) -> Unit)?) {
        mOpenStatusListener = block
    }

    /** IP小手用户点击监听 **/
    fun setOnIpOrGiftClickListener(block: ((IpGiftBean?) -> Unit)?) {
        mIpGiftClickListener = block
    }

    /** 设置非会员中非会员数据 **/
    fun setFakeUsers(fakeUsers: List<FakeUser>?) {
        ipFakeUsers = fakeUsers
    }

    /**
     * Cancels every stored timer but leaves them in the array. A later open replaces the ticker
     * through setBubbleStatus.
     */
    fun releaseTimer() {
        for (i in 0 until timerArray.size()) {
            timerArray.valueAt(i)?.cancel()
        }
    }

    /**
     * 随机非会员信息
     */
    fun getRandomUserGift(): GiftNode? {
        // Returns null, and the ticker shows no bubble, until both fake users and gifts are set.
        if (ipFakeUsers.isNullOrEmpty() || giftList.isNullOrEmpty()) return null
        val randomUser = ipFakeUsers!!.random()
        val randomPosition = giftList!!.indices.random()
        val randomGiftIndex = giftList!![randomPosition]
        val randomGiftUrl = randomGiftIndex.gift?.iconUrl
        // The fake user's iconUrl becomes the bubble header, and the gift's position in giftList
        // becomes giftIndex.
        return GiftNode(randomUser.userName, randomUser.iconUrl, randomGiftUrl, randomPosition)
    }
}

/*
 * Builds an album's detail screen from a background picked at random, the album name and story
 * count, a one-time header banner, an embedded content list, a favorite toggle and a right-side
 * intro drawer. initView reads the album id and sets up the list and click handlers; initData then
 * fires the view-model queries. The four observers attached in startObserve write the results back
 * into the views. When albumIntroBean is still null, the screen treats loading as unfinished, so a
 * network recovery or error retry queries everything again.
 */
package com.ks.picturebooks.ui.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.ks.base.ui.KSTextView
import com.ks.frame.net.NetState
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.R
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ext.setFilterClickListener
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.bean.AlbumIntroBean
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.listui.viewmodel.AlbumDetailViewModel
import com.ks.picturebooks.listui.viewmodel.RequestType
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.router.RouterPath
import com.ks.picturebooks.ui.dialog.AlbumIntroDrawerDialog
import com.ks.picturebooks.widget.AlbumHeaderRender
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

@Route(path = RouterPath.Home.ALBUM_DETAIL)
class AlbumDetailActivity : AbsActivity<AlbumDetailViewModel>(), IShowMiniPlayer {
    override fun getLayoutResId() = R.layout.activity_album_detail

    /**
     * Set from the "album_id" extra in initView; initData and setList read it, so it must be
     * assigned before they run or the lateinit access throws.
     */
    private lateinit var albumId: String
    /**
     * Stays null until an intro result carries data; onNetChange reads null as "not loaded yet",
     * and the drawer then gets null title and intro.
     */
    private var albumIntroBean: AlbumIntroBean? = null
    private lateinit var listFragment: ListFragment
    /**
     * Kept so the header banner is created and added to the list at most once.
     */
    private var albumHeaderRender: AlbumHeaderRender? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Favorite status is queried only for logged-in users; otherwise the like icon keeps its
     * layout default. The loading dialog is hidden by the album-detail observer.
     */
    override fun initData() {
        showLoadingDialog()
        vm.queryAlbumDetail(albumId)
        vm.queryAlbumIntro(albumId)
        if (KsRouterHelper.loginProvider()?.isLogined() == true) {
            vm.queryFavoriteStatus(albumId, "audio")
        }
    }

    private fun setRandomBg() {
        val images = mutableListOf<Int>(
            R.drawable.common_pic_detail_bg_1,
            R.drawable.common_pic_detail_bg_2,
            R.drawable.common_pic_detail_bg_3,
        )
        // The list always has three entries, so random() cannot throw on an empty list.
        val bg = images.random()
        findViewById<ConstraintLayout>(R.id.cl_root).setBackgroundResource(bg)
    }

    override fun isMonitNetworkChange(): Boolean = true

    override fun onNetChange(netState: NetState?) {
        super.onNetChange(netState)
        // Reloads only when the network is back and the intro has not arrived; after that,
        // reconnects fetch nothing. The list is also refreshed with its third argument set to
        // true.
        if (netState?.isSuccess == true && albumIntroBean == null) {
            initData()
            listFragment.updateByIdType(albumId,RequestType.AlbumContentList,true)
        }
    }

    override fun initView() {
        // A missing extra becomes an empty id, and the queries are still sent with it.
        albumId = intent.getStringExtra("album_id") ?: ""
        setList()
        setRandomBg()
        findViewById<ImageView>(R.id.iv_intro).setFilterClickListener {
            showIntroView()
        }
        findViewById<ImageView>(R.id.iv_like).setFilterClickListener {
            if (KsRouterHelper.loginProvider()?.isLogined() == true) {
                // Stays disabled until a FavoriteChangeResult arrives, which blocks repeated
                // toggles; the observer re-enables it whether or not the change succeeded.
                findViewById<ImageView>(R.id.iv_like).isEnabled = false
                vm.changeFavoriteStatus(albumId,"audio")
            } else {
                // Users who are not logged in are sent to the "Login" native route with an empty
                // JSON object as parameters.
                KsUriRouter.startNativeUri(this,"Login",JsonObject().toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalysisBehaviorPointRecorder.instance.pointProvider?.trackAlbumDetail(
            getPageCode(),
            getSourceCode(),
            albumId,
        )
    }

    /**
     * Passed to ListFragment as getIncludePage; yields "INPAGE" mapped to the page code, or to an
     * empty string when there is none.
     */
    internal fun getInPage(): HashMap<String, String> {
        val inPage = getPageCode() ?: ""
        return hashMapOf("INPAGE" to inPage)
    }

    private fun setList() {
        // replace keeps one list fragment in the container, and commitAllowingStateLoss does not
        // throw if the state is already saved.
        listFragment = ListFragment.newInstance(albumId,RequestType.AlbumContentList,getIncludePage = ::getInPage){}
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_album_detail, listFragment)
            .commitAllowingStateLoss()
    }

    override fun startObserve() {
        vm.albumDetailLiveData.observe(this) {
            it.startObserveAlbumDetail()
        }
        vm.albumIntroLiveData.observe(this) {
            it.startObserveAlbumIntro()
        }
        vm.favoriteStatusLiveData.observe(this) {
            it.startObserveFavoriteStatus()
        }
        vm.favoriteChangeLiveData.observe(this) {
            it.startObserveFavoriteChange()
        }
    }

    private fun AlbumDetailViewModel.AlbumDetailResult.startObserveAlbumDetail() {
        // Hides the loading dialog and picks the success or error state before filling views; a
        // null dataInfo leaves the texts as they were.
        hideLoadingDialog()
        if (success) showSuccess() else showError()
        dataInfo?.apply {
            findViewById<KSTextView>(R.id.tv_album_name).text = albumName
            findViewById<KSTextView>(R.id.tv_story_count).text = getString(R.string.album_count,contentCount)
            if (!ipUrl.isNullOrEmpty() && this@AlbumDetailActivity.albumHeaderRender == null) {
                ipUrl?.let {
                    val albumBannerRender = AlbumHeaderRender(this@AlbumDetailActivity,it)
                    this@AlbumDetailActivity.albumHeaderRender = albumBannerRender
                    // A header is added only for the first detail result that carries a non-empty ipUrl.
                    listFragment.addHeaderView(albumBannerRender,scrollToZero = true)
                }
            }
        }
    }

    private fun AlbumDetailViewModel.AlbumIntroResult.startObserveAlbumIntro() {
        dataInfo?.run {
            albumIntroBean = this
        }
    }

    private fun AlbumDetailViewModel.FavoriteStatusResult.startObserveFavoriteStatus() {
        favoriteStatus?.apply {
            // A status of 1 shows the selected icon, and any other value shows the plain one; a
            // null status leaves the icon as it is.
            findViewById<ImageView>(R.id.iv_like).setImageResource(if (this == 1) R.drawable.player_icon_nav_like_selected else R.drawable.player_icon_nav_like)
        }
    }

    private fun AlbumDetailViewModel.FavoriteChangeResult.startObserveFavoriteChange() {
        if (success) {
            // A toast appears only for a successful change with status 0 or 1; other values and
            // failures show nothing.
            when (favoriteStatus) {
                0 -> {
                    showToast(R.string.album_favorite_false)
                }
                1 -> {
                    showToast(R.string.album_favorite_true)
                }
            }
        }
        findViewById<ImageView>(R.id.iv_like).isEnabled = true
    }

    override fun onErrorRetry() {
        super.onErrorRetry()
        // Same reload as in onNetChange, but without checking whether the intro is already loaded.
        initData()
        listFragment.updateByIdType(albumId,RequestType.AlbumContentList,true)
    }

    private fun showIntroView() {
        // The drawer is destroyed on dismiss, so each tap builds a new dialog from the current
        // albumIntroBean.
        XPopup.Builder(this)
            .isDestroyOnDismiss(true)
            .popupPosition(PopupPosition.Right)
            .hasStatusBarShadow(false)
            .hasNavigationBar(false)
            .hasStatusBar(true)
            .enableDrag(false)
            .hasShadowBg(true)
            .asCustom(AlbumIntroDrawerDialog(this, albumIntroBean?.title, albumIntroBean?.intro))
            .show()
    }

}

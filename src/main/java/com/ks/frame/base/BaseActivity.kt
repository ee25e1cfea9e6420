package com.ks.frame.base

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.ks.frame.event.KsEventBus
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.frame.util.KsFix
import com.ks.ktx.ext.permission.PermissionsCallbackDSL
import com.ks.ktx.ext.permission.request
import com.ks.ui.loadinglayout.LoadingLayout

abstract class BaseActivity : AppCompatActivity(){

    private var deniedPermissionCount: Int = 0
    private var permissionMap: Map<String, String>? = null
    private val SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010
    /**
     * Holds the dialog built on the first showLoadingDialog call and reused afterwards; onDestroy
     * dismisses it and sets it back to null.
     */
    var loadingDialog: Dialog? = null
    /**
     * Stays true until the first onResume has run super.onResume, so a subclass reading it in its
     * own onResume before calling super sees true only on the first resume.
     */
    protected  var isFirst=true
    protected  var isOnPausing=false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only on API 26, and only when the theme's window is translucent or floating, the
        // orientation is adjusted through KsFix before super.onCreate runs.
        if ((Build.VERSION.SDK_INT == 26) && isTranslucentOrFloating()) {
            KsFix.fixOrientation(this)
        }
        // This hook runs before super.onCreate, so anything a subclass does here happens before
        // the framework restores state or attaches fragments.
        setContentViewBefore(savedInstanceState)
        super.onCreate(savedInstanceState)
        // When isFirstReload finishes the activity, onCreate returns at once: no event bus
        // registration, status bar styling, layout or init calls happen.
        if(isFirstReload()){
            return
        }
        if (isUseEventBus()) KsEventBus.register(this)
        //设置状态栏颜色及浅色状态栏
        try{
        setStatusBarColor()
        setLightBarColor(true)
        }catch (e:Exception){
            e.printStackTrace()
        }
        if (isMonitNetworkChange()) {
            // Observing with the activity as lifecycle owner means onNetChange is called only
            // while the activity is at least started, and the observer is removed on destroy.
            NetWorkStateManager.getInstance().mNetworkStateLiveData.observe(this, Observer { netState -> onNetChange(netState) })
        }
        // Order matters: setLayoutView must set the content view first, because initView and the
        // lazy loadingLayout both rely on it through wrapView.
        setLayoutView()
        initView()
        initData()

    }
    protected open fun  statusBarColor():Int= Color.WHITE
    open fun  onNetChange(netState: NetState?){

    }

    /**
     * Returns null until NetWorkStateManager has set a value on the LiveData.
     */
    open fun getCurrentNetState():NetState? = NetWorkStateManager.getInstance().mNetworkStateLiveData.value

    abstract fun setLayoutView()

    open fun setContentViewBefore(savedInstanceState: Bundle?){

    }
    //初始化控件
    abstract fun initView()
    //初始化数据
    abstract fun initData()
    //是否监控网络变化
    abstract  fun isMonitNetworkChange():Boolean
    //是否使用EventBus
    abstract fun  isUseEventBus():Boolean

    abstract fun  createLoadingDialog():Dialog
    //是否裁剪子view
    open fun  clipToWrapPadding():Boolean =false
    /**
     * Built on first access by any show or set method below. It wraps wrapView() and applies the
     * subclass settings; a layout or drawable id of -1 keeps the LoadingLayout default.
     */
    protected val loadingLayout by lazy {
        LoadingLayout.wrap(wrapView()).apply{
            clipToPadding=clipToWrapPadding()
            clipChildren=clipToWrapPadding()
            //设置加载动画
            if(loadingLayoutId()!=-1){
                setLoading(loadingLayoutId())
            }
            //设置空页面
            if(emptyLayoutId()!=-1){
                setEmpty(emptyLayoutId())
            }
            //设置错误页面
            if(errorLayoutId()!=-1){
                setMErrorResId(errorLayoutId())
            }
            //设置重试监听
            setRetryListener {
                onRetry()
            }
            setErrorRetryListener {
                onErrorRetry()
            }
            //设置返回监听
            setOnBackListener {
                onBackBarClick()
            }
            // TextUtils.isEmpty keeps the default error text when the subclass returns an empty
            // string.
            if (!TextUtils.isEmpty(defaultErrorText())){
                setErrorText(defaultErrorText())
            }
            if(defaultErrorDrawable()!=-1){
                setErrorImage(defaultErrorDrawable())
            }

        }
    }

    /**
     * 默认处理返回点击
     */
    open fun onBackBarClick(){

    }

    /**
     * 设置默认ErrorIcon
     */
    abstract fun  defaultErrorDrawable():Int

    /**
     * 设置错误文案
     */
    abstract fun  defaultErrorText():String
    /**
     * 设置重试布局
     */
    abstract fun  errorLayoutId():Int
    /**
     * 设置空页面布局
     */
    abstract fun  emptyLayoutId():Int
    /**
     * 设置加载页面布局
     */
    abstract fun  loadingLayoutId():Int

    /**
     * 刷新加载
     */
    abstract fun onRetry()
    /**
     * 刷新加载
     */
    open fun onErrorRetry(){
        onRetry()
    }

    /**
     * Example: the app is already running with another activity at the bottom of the task, and the
     * launcher fires MAIN with CATEGORY_LAUNCHER again. This activity is then not the task root,
     * so it finishes and true is returned. If the activity is the root, or if the intent lacks the
     * launcher category or the MAIN action, false is returned.
     */
    private fun isFirstReload(): Boolean {
        // 当前Activity不是任务栈根且由桌面启动时直接关闭
        if (!isTaskRoot) {
            val intent: Intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                return true
            }
        }
        return false
    }
    /**
     * 加载中
     */
    open fun showLoading(){
        loadingLayout.showLoading()
    }
    /**
     * 加载错误
     */
    open fun  showError(){
        loadingLayout.showError()
    }
    /**
     * 加载为空
     */
    open fun  showEmpty(){
        loadingLayout.showEmpty()
    }
    /**
     * 空页面，设置空页面图标
     */
    open fun showEmpty(emptyDrawableRes: Int){
        loadingLayout.setEmptyImage(emptyDrawableRes)
        loadingLayout.showEmpty()
    }

    /**
     * 加载为成功展示实际UI
     */
    open fun  showSuccess(){
        loadingLayout.showContent()
    }


    /**
     * 默认处理错误文案
     */
    open fun  showError(txt:String) {
        loadingLayout.setErrorText(txt)
        loadingLayout.showError()
    }
    /**
     * 默认处理错误文案
     */
    open fun  showError(errorRes:Int,errorMsg:String) {
        loadingLayout.setErrorImage(errorRes)
        loadingLayout.setErrorText(errorMsg)
        loadingLayout.showError()
    }
    //空页面设置对应的图标
    open fun setEmptyDrawable(emptyRes:Int) {
        loadingLayout.setEmptyImage(emptyRes)
    }
    //错误页面设置对应的图标
    open fun setErrorDrawable(errorId:Int){
        loadingLayout.setErrorImage(errorId)
    }

    fun setErrorImage(errorDrawableRes:Int) {
        loadingLayout.setErrorImage(errorDrawableRes)
    }



    /**
     * 展示加载对话框
     */
    open fun  showLoadingDialog(){
        // Lazily creates the dialog once; later calls reuse the same instance.
        if(loadingDialog==null){
            loadingDialog=createLoadingDialog()
        }
        loadingDialog?.apply {
            show()
        }
    }
    /**
     * 隐藏加载对话框
     */
    open fun  hideLoadingDialog(){
     loadingDialog?.apply {
         // Dismisses only while showing, so calling this repeatedly or before any show does
         // nothing.
         if(isShowing) dismiss()
     }
    }

    /**
     * Returns the first child of the content frame, meaning the root view given to setContentView.
     * It is only valid after setLayoutView has run.
     */
    open fun wrapView(): View = (findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)

    override fun onResume() {
        // The flag is cleared before super.onResume so anything dispatched during the resume
        // already sees the activity as not pausing.
        isOnPausing=false
        super.onResume()
        isFirst = false
    }
    override fun onPause() {
        isOnPausing=true
        super.onPause()
    }

    /**
     * Uses reflection to read the window styleable attribute array and to call
     * ActivityInfo.isTranslucentOrFloating with the themed TypedArray. Any reflection failure is
     * printed and the result falls back to false.
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            val styleableRes =
                Class.forName("com.android.internal.R\$styleable").getField("Window")[null] as IntArray
            val ta = obtainStyledAttributes(styleableRes)
            val m = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, ta) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }

    /**
     * 设置状态栏颜色
     */
    open fun setStatusBarColor(color:Int= statusBarColor()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            //5.0以上才支持设置状态栏颜色
            window.statusBarColor=color
        }

    }
    /**
     * With true, the light status bar flag is ORed into the decor view's visibility bits; with
     * false, it is masked out with its inverse. All other bits are left unchanged. Example: flags
     * 0 with true become SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; with false, those flags go back to 0.
     */
    open fun setLightBarColor(lightStatusBar: Boolean) {
        val window = window
        val decorView = window.decorView
        var systemUiVisibility = decorView.systemUiVisibility
        if (lightStatusBar) {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decorView.systemUiVisibility = systemUiVisibility
    }

    /**
     * Same bit manipulation as setLightBarColor: isDark true sets the light status bar flag, false
     * clears it.
     */
    open fun setStatusTextColor(isDark: Boolean) {
        val window = window
        val decorView = window.decorView
        var flags = decorView.systemUiVisibility
        if (isDark) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decorView.systemUiVisibility = flags
    }

    /**
     * Chooses a flag by API level. On 23 and above it toggles the standard light status bar flag.
     * On 21 and 22 it toggles this class's own SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT bit. Below 21 the
     * visibility bits are written back unchanged.
     */
    private fun setOPPOStatusTextColor(lightStatusBar: Boolean) {
        //只有5.0 以上手机才可以生效
        val window: Window? = window
        //需要设置这个才能设置状态栏颜色
        window?.addFlags(Int.MIN_VALUE)
        var systemUiVisibility = window?.decorView!!.systemUiVisibility
        if (Build.VERSION.SDK_INT >= 23) {
            systemUiVisibility = if (lightStatusBar) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            systemUiVisibility = if (lightStatusBar) {
                systemUiVisibility or SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT
            } else {
                systemUiVisibility and SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT.inv()
            }
        }
        window.decorView.systemUiVisibility = systemUiVisibility
    }

    /**
     * The dialog is dismissed and dropped here so it does not outlive the activity window.
     * Unregistering depends on isUseEventBus returning the same answer it gave in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideLoadingDialog()
        loadingDialog=null
        if (isUseEventBus()) KsEventBus.unregister(this)
    }

    /**
     * Delegates to the permission extension's request, with this activity as the host.
     */
    open fun requestPermission(vararg permissions: String) {
        request(this, *permissions)
    }

    /**
     * The caller's block runs with the PermissionsCallbackDSL as its receiver, so it can set up
     * the callbacks for this request.
     */
    open fun requestPermission(vararg permissions: String, callbacks:PermissionsCallbackDSL.() -> Unit) {
        request(this, *permissions){
            callbacks()
        }
    }


}

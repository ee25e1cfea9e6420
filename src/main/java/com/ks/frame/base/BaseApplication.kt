/*
 * Serves as the base Application that splits startup work by process and also acts as an app-wide
 * ViewModelStoreOwner. onCreate fills the static companion references and runs initInAllProcess,
 * then branches. The main process gets activity and process lifecycle observers, a connectivity
 * receiver, initMainProcessTask, an optional default exception handler and initInMainAsyn on an IO
 * coroutine. Other processes get initInOtherPocess and the webview fix. The lazy factory, store
 * and provider share one ViewModelStore, so ViewModels fetched through them live as long as this
 * object.
 */
package com.ks.frame.base

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDexApplication
import com.ks.frame.net.NetStateReceiver
import com.ks.frame.util.AppUtils
import com.ks.frame.util.KsFix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseApplication(app: Application?=null) : MultiDexApplication() ,ViewModelStoreOwner{
    companion object{
          /**
           * These static fields stay unset until init assigns application and onCreate assigns
           * context and instance; reading one earlier throws UninitializedPropertyAccessException.
           */
          @get:JvmName("context") lateinit var context:Context
          @get:JvmName("application") lateinit var application :Application
          @get:JvmName("instance") lateinit var instance: BaseApplication

          @JvmStatic fun getContext() = context
          @JvmStatic fun getApplication() = application
          @JvmStatic fun getInstance() = instance
    }
    /**
     * Built on first use from the static application, so it must not be read before init has
     * assigned it.
     */
    val appVmFactory: ViewModelProvider.Factory by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(
            application
        )
    }

    val mViewModelStore by lazy {
        ViewModelStore()
    }

    /**
     * Uses this object as the store owner, so getAppViewModule returns the same instance for a
     * given class until mViewModelStore is cleared.
     */
    val appVmProvider by lazy {
        ViewModelProvider(this, appVmFactory)
    }


    /**
     * A non-null app makes the static application point to it instead of this instance, so the
     * receivers and callbacks registered in onCreate go through that object.
     */
    init {
         if (app is Application) {
             application=app
         }else{
             application=this
         }
     }

     override fun onCreate() {
         super.onCreate()
         // context must be set before isMainProcess runs, because it reads context.packageName.
         context = application.applicationContext
         instance=this
         initInAllProcess()
         if (isMainProcess()) {
             application.registerActivityLifecycleCallbacks(ActivityLifeCallback())
             //监听APP前后台应用状态
             ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessLifeObserver())
             //注册全局网络监听广播
             var mReceiver =
             NetStateReceiver()
             application.registerReceiver(
                 mReceiver,
                 IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
             )
             //运行只运行于主进程的初始化
             initMainProcessTask()
             //监听全局异常信息
             val handle = getExceptionHandle(Thread.getDefaultUncaughtExceptionHandler())
             // A null return keeps the existing handler. The handler is set as the process-wide
             // default, so it covers every thread.
             if (handle != null) {
                 Thread.setDefaultUncaughtExceptionHandler(handle)
             }
             //异步初始化，子类重写方法实现
             GlobalScope.launch(Dispatchers.IO) {
                 initInMainAsyn()
             }
         }else{
             //运行与其他进程的初始化
             initInOtherPocess()
             //降解决webview多进程共享存储数据问题
             KsFix.fixWebview(application)
         }

     }


    /**
     * @desci 初始化全局异常捕获机制，在子类中具体创建实现类
     * @param defaultHandler ：已经存在的异常捕捉机制，按业务需求是否支持存在异常捕获机制
     * @return exceptionHandler
     */
    abstract fun getExceptionHandle(defaultHandler: Thread.UncaughtExceptionHandler?): ExceptionHandler?

    /**
     * @desc 所有的进程都依赖的初始化
     */
    abstract fun initInAllProcess()

    /**
     * @desc 只在主进程才进行的初始化
     */
    abstract fun initMainProcessTask()

    /**
     * @desc 主进程异步初始化
     */
    abstract fun initInMainAsyn()

    /**
     * @desc 其他进程的初始化
     */
    abstract fun initInOtherPocess()


    /**
     * @desc 注册活动的生命周期监听
     */
    protected fun registerLifeCallback(){
        // Repeats the registrations onCreate already makes in the main process, so calling it
        // there adds a second callback and observer.
        application.registerActivityLifecycleCallbacks(ActivityLifeCallback())

        //监听APP前后台应用状态
        ProcessLifecycleOwner.get()
            .lifecycle.addObserver(ProcessLifeObserver())
    }

    /**
     * Depends on onCreate having set context first.
     */
    protected   fun isMainProcess(): Boolean {
           return  AppUtils.isMainProcess(context.packageName);
    }


    open fun getAppViewModelProvider():ViewModelProvider{
        return appVmProvider
    }

    open fun getAppFactory():ViewModelProvider.Factory{
        return appVmFactory
    }


    open fun <T: ViewModel> getAppViewModule(modelClass: Class<T>):T{
        return appVmProvider.get(modelClass)
    }

    override fun getViewModelStore(): ViewModelStore {
         return mViewModelStore;
    }


    /**
     * These overrides only delegate to super.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    /**
     * Each call registers a new NetStateReceiver instance, in addition to the one onCreate
     * registers in the main process.
     */
    fun registNetworkReceiver() {
        val mReceiver = NetStateReceiver()
        application.registerReceiver(mReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}

/*
 * Keeps a stack of the app's activities, filled by push and emptied by remove or finishAll, and
 * separately remembers the last activity passed to onActivityResume. Lookups by name, by class or
 * by depth read the stack or a clone of it, so callers never change it directly. Foreground state
 * is held in a BooleanLiveData that onProcessStateChange updates. Two Properties tables loaded
 * from streams map activity and fragment simple class names to static names. getStaticName falls
 * back to the simple name when no entry exists, so the tables must be loaded before mapped names
 * appear.
 */
package com.ks.frame.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ks.frame.livedata.BooleanLiveData
import java.io.IOException
import java.io.InputStream
import java.util.Properties
import java.util.Stack

object ActivityTaskManager {
    /**
     * Set only by onActivityResume and cleared by remove when that same activity leaves, so it can
     * still point to a paused activity.
     */
    private var resumedActivity: Activity? = null

    /**
     * The property getter would compile to isForeground(), which clashes with the function below,
     * so it is renamed for Java callers.
     */
    @get:JvmName("foregroundLiveData")
    var isForeground = BooleanLiveData()

    fun isForeground() = isForeground

    /**
     * SYNCHRONIZED guards only the creation of the stack; push, remove and reads are not
     * synchronized here.
     */
    private val activityStack: Stack<Activity> by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED) { Stack<Activity>() }

    //映射关系
    private val perpertis:Properties by lazy { Properties() }

    //映射关系
    private val fragments:Properties by lazy { Properties() }



    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     *
     * @return Activity
     */
    val topActivity: Activity?
        @JvmName("topActivity") get() = if (!activityStack.empty()) {
            activityStack.peek()
        } else null


    /**
     * Like foregroundLiveData, the property getter is renamed by JvmName so that this explicit
     * getTopActivity() can exist.
     */
    fun getTopActivity() = topActivity

    fun getInstance() = this

    fun onActivityResume(activity: Activity) {
        resumedActivity = activity
    }

    fun onActivityPause(activity: Activity) {

    }

    val resumedTopActivity: Activity?
        @JvmName("resumedTopActivity") get() = resumedActivity

    fun getResumedTopActivity() = resumedTopActivity


    fun push(activity: Activity) {
        activityStack.push(activity)
    }

    /**
     * Clearing resumedActivity first stops resumedTopActivity from returning an activity that has
     * left the stack.
     */
    fun remove(activity: Activity) {
        if (activity == resumedActivity) {
            resumedActivity = null
        }
        activityStack.remove(activity)
    }



    fun getActivitys(): Stack<Activity> {

        // Returns a clone, so callers can iterate or modify it without touching the real stack.
        return activityStack.clone() as Stack<Activity>
    }


    fun getActivityByName(activityName: String?): Activity? {

        if (activityName != null) {

            if (!activityStack.isEmpty()) {

                // Iteration runs from bottom to top, so the earliest pushed match is returned;
                // both the fully qualified and the simple class name are accepted.
                for (activity in activityStack) {

                    if (activityName == activity.javaClass.name)
                        return activity

                    if (activityName == activity.javaClass.simpleName) {
                        return activity
                    }
                }
            }


        }
        return null
    }

    fun getActivityByClass(clazz: Class<*>?): Activity? {

        if (clazz != null) {

            if (!activityStack.isEmpty()) {

                for (activity in activityStack) {

                    // Only an exact class match counts, so subclasses are not found.
                    if (clazz == activity.javaClass)
                        return activity
                }
            }


        }
        return null
    }



    /**
     * 返回栈顶的三个 状态
     *
     * @return 返回的集合中 最上边的是 处于 栈顶部的
     */
    fun getTopThreeActivity(): List<String> {

        return this.getTopActivityByNumber(3)
    }

    /**
     * 根据 指定大小返回栈顶的状态
     *
     * @return 返回的集合中 最上边的是 处于 栈顶部的
     */
    fun getTopActivityByNumber(activityNumber: Int): List<String> {
        val copyStack = activityStack.clone() as Stack<Activity>

        val list = ArrayList<String>()
        // Popping the clone yields the top first; for stack A,B,C,D and 3, the result is [D,C,B].
        // One element is added before the size check, so a count of zero or less still returns one
        // name when the stack is not empty.
        while (copyStack.size > 0) {
            try {
                list.add(copyStack.pop().javaClass.simpleName)
                if (list.size >= activityNumber) {
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return list
    }

    /**
     * 获取当前app是否是前台
     *
     * @return true 是前台
     */
    val isInFront: Boolean
        get() = isForeground.value

    fun onProcessStateChange(isForeGround: Boolean) {
        isForeground.postValue(isForeGround)
    }

    /**
     * @return 堆栈的长度
     */
    fun getStackLength(): Int {
        return activityStack.size
    }

    /**
     * 判断正在运行的任务中是否有以该 Activity 为根的任务
     */
    fun isActivityStackExistActivity(context: Context, activity: Class<*>?): Boolean {

        // resolveActivity yields null when no activity matches the intent, and then the method
        // returns false.
        val componentName = Intent(context, activity).resolveActivity(context.packageManager)

        if (componentName != null) {

            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first 10 running tasks are checked against their base activity.
            val runningTaskInfoList = manager.getRunningTasks(10)

            if (runningTaskInfoList != null) {
                for (info in runningTaskInfoList) {

                    if (info.baseActivity == componentName) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * 获取 Activity 的短类名（最后一个 "." 之后的部分），没有 "." 时返回 "NoneActivity"
     *
     * @param activity
     */
    fun getShortName(activity: Activity): String {

        val componentName = activity.componentName
        // shortClassName keeps a leading dot when the class lies inside the package, so
        // ".MainActivity" becomes "MainActivity".
        if (componentName.shortClassName.contains(".")) {
            try {
                return componentName.shortClassName.substring(
                        componentName.shortClassName.lastIndexOf(".") + 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return "NoneActivity"
    }

    /**
     * 结束所有的Activity
     */
    @Synchronized
    fun finishAll() {
        var activity: Activity
        // Each activity is popped before finish is called, so the stack ends empty.
        while (!activityStack.isEmpty()) {
            activity = activityStack.pop()
            activity.finish()
        }
    }

    /**
     * 加载映射关系
     */
    @Throws(IOException::class)
    fun loadPropertis(stream: InputStream) {
        perpertis.load(stream)
    }

    /**
     * 加载映射关系
     */
    @Throws(IOException::class)
    fun loadFragmentPropertis(stream: InputStream) {
        fragments.load(stream)
    }

    fun getStaticName():String{
        // Returns an empty string when the stack is empty.
        return topActivity?.let { getStaticName(it) }?:""
    }

    /**
     * 获取静态名称
     */
    fun getStaticName(activity: Activity): String {
        var name = activity.javaClass.simpleName
        // Keys are simple class names; for example, if "MainActivity" maps to "home", "home" is
        // returned, and otherwise "MainActivity".
        val o = perpertis[name]
        if (o != null) {
            name = o.toString()
        }
        return name
    }

    /**
     * 获取静态名称
     */
    fun getStaticName(fragment: Fragment): String {
        var name = fragment.javaClass.simpleName
        val o = fragments[name]
        if (o != null) {
            name = o.toString()
        }
        return name
    }

    /**
     * 获取Fragment所属Activity静态名称
     */
    fun getStaticActivityName(fragment: Fragment): String {
        // A fragment that is not attached has no activity, so its own mapping from the fragment
        // table is used instead.
        val activity = fragment.activity
        return if (activity != null) {
            getStaticName(activity)
        } else {
            getStaticName(fragment)
        }
    }
}

/*
 * Debug application for the mine module that does its routing set-up in initMainProcessTask, after
 * the base task, rather than in onCreate; the other process hooks only defer to KsApp. The router
 * delegate reads the companion's page name and fixed key on each call.
 */
package debug

import com.ks.lib.route.RouterDelegate
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.router.ModuleRouter

class MineApplication : KsApp() {

    override fun initInOtherPocess() {
        super.initInOtherPocess()
    }

    override fun initInAllProcess() {
        super.initInAllProcess()
    }

    override fun initMainProcessTask() {
        super.initMainProcessTask()
        ModuleRouter().init(this,false)
        RouterDelegate.init(object : RouterDelegate.RouterConfig {
            override fun getCurrentActivityStatisticName(): String? {
                return currentActivityStatisticPageName
            }

            override fun getCurrentActivityStatisticKey(): String {
                return KEY_FROM_ACTIVITY
            }
        })
    }

    override fun initInMainAsyn() {
        super.initInMainAsyn()
    }

    companion object {
        const val KEY_FROM_ACTIVITY = "key_origin_activity"
        var currentActivityStatisticPageName: String? = null
    }
}

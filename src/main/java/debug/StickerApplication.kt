/*
 * Debug application for the sticker module: onCreate runs the base start-up, then initializes the
 * module router and a router delegate whose page name comes from the mutable companion field, read
 * on each call.
 */
package debug

import com.ks.lib.route.RouterDelegate
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.router.ModuleRouter

class StickerApplication : KsApp() {

    override fun onCreate() {
        super.onCreate()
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


    companion object {
        const val KEY_FROM_ACTIVITY = "key_origin_activity"
        var currentActivityStatisticPageName: String? = null
    }
}

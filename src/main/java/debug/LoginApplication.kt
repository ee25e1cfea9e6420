/*
 * Debug application for the login module: after the base KsApp start-up, onCreate initializes the
 * module router, the distribution module, the router delegate and then the login component. The
 * router delegate reads the companion's page name on every call, so any later assignment to
 * currentActivityStatisticPageName changes what it reports.
 */
package debug

import android.content.Context
import com.ks.component.baselogin.BaseLoginSimpleComponent
import com.ks.component.baselogin.ILoginSupplier
import com.ks.component.baselogin.utils.LoginEnvDelegate
import com.ks.component.loginjg.core.supplier.JGLoginSupplier
import com.ks.component.loginwechat.core.supplier.WechatLoginSupplier
import com.ks.frame.base.BaseApplication
import com.ks.lib.route.RouterDelegate
import com.ks.module_distribution.DistributionModule
import com.ks.picturebooks.base.app.KsApp
import com.ks.picturebooks.base.net.HttpConfigHelper
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.router.ModuleRouter

class LoginApplication : KsApp() {

    override fun onCreate() {
        super.onCreate()
        ModuleRouter().init(this,false)
        // the native/RN/H5 URIs (MainActivity2's login button) go through the URI router
        DistributionModule().init(this, false)
        RouterDelegate.init(object : RouterDelegate.RouterConfig {
            override fun getCurrentActivityStatisticName(): String? {
                return currentActivityStatisticPageName
            }

            override fun getCurrentActivityStatisticKey(): String {
                return KEY_FROM_ACTIVITY
            }
        })
        // Takes the first two entries of HttpConfigHelper.wechatAppId, so that array must hold at
        // least two or this throws an index exception; the suppliers are passed as WeChat first,
        // then JG.
        BaseLoginSimpleComponent.init(
            this, object : LoginEnvDelegate {
                override fun getContext(): Context = BaseApplication.getContext()
                // Each read returns the current LoginHolder.anonymousId rather than a value fixed at init.
                override fun getAnonymousId(): String = LoginHolder.anonymousId
            },
            false,
            HttpConfigHelper.wechatAppId[0], HttpConfigHelper.wechatAppId[1],
            listOf<ILoginSupplier>(WechatLoginSupplier(), JGLoginSupplier())
        )

    }

    companion object {
        const val KEY_FROM_ACTIVITY = "key_origin_activity"
        /**
         * Starts as null, so getCurrentActivityStatisticName returns null until something assigns
         * this field.
         */
        var currentActivityStatisticPageName: String? = null
    }
}

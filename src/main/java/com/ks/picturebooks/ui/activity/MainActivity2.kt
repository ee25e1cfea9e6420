/*
 * Test screen with two buttons for trying login navigation: one opens the native "Login" URI route
 * with an empty JSON object, the other goes through the router helper's login test page.
 */
package com.ks.picturebooks.ui.activity

import android.os.Bundle
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.appcompat.app.AppCompatActivity
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.R
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.router.RouterPath

/** The login module's test page (RouterPath.Login.PAGE_TEST). */
@Route(path = RouterPath.Login.PAGE_TEST)
class MainActivity2 : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)

        // Opens the "Login" native route with an empty JSON parameter.
        findViewById<Button>(R.id.button).setOnClickListener {

            KsUriRouter.startNativeUri(this,"Login","{}")

        }

        findViewById<Button>(R.id.button2).setOnClickListener {

            // Unlike the first button, this route is started through the helper without passing
            // the activity as context.
            KsRouterHelper.toLoginTestPage()

        }

    }






}

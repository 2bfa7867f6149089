/*
 * Turns an incoming intent into a "web" route and pushes a fragment for it on the navigation
 * stack. handleIntent reads the url, title and optional safeArea extras, copies them into the
 * registered route's extras, then encodes those extras as a query path.
 */
package com.evmedex.finance.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.router.RouteRegistry
import app.fragment.FragmentHostActivity
import app.fragment.FragmentStack as FragmentNavigation
import app.config.AppConfig
import app.helper.Utils
import com.rallevik.app.R

class WebActivity : FragmentHostActivity() {

    override fun handleIntent(intent: Intent): Boolean {
        val url = intent.getStringExtra("url") ?: AppConfig.h5BaseUrl
        val title = intent.getStringExtra("title") ?: ""
        // safeArea stays null when the extra is absent, so the flag is only encoded when the
        // caller set it.
        val safeArea = if (intent.hasExtra("safeArea")) {
            intent.getBooleanExtra("safeArea", false)
        } else {
            null
        }
        // Returning false reports the intent as unhandled, so a blank url, including a blank base
        // url, never reaches navigation.
        if (url.isBlank()) return false
        val route = RouteRegistry.findRoute("web").apply {
            withExtra("url", url)
            withExtra("title", title)
            safeArea?.let { extras.putBoolean("safeArea", it) }
        }
        // Encode the route arguments as a "web?key=value&..." path
        val bundle = route.extras
        val params = ArrayList<String>(3)
        val routeUrl = bundle.getString("url")
            ?: throw IllegalArgumentException("\u672a\u8bbe\u7f6e\u5fc5\u9700\u53c2\u6570 url")
        params.add("url=" + Uri.encode(routeUrl))
        bundle.getString("title")?.let { params.add("title=" + Uri.encode(it)) }
        (bundle.get("safeArea") as? Boolean)?.let { params.add("safeArea=" + (if (it) "T" else "F")) }
        val path = params.joinToString("&", "web?")
        navigation.push<Fragment>(path, FragmentNavigation.LaunchMode.singleInstance)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        containerId = R.id.fragment_container
        super.onCreate(savedInstanceState)
        Utils.requestNotificationPermission(null)
    }
}

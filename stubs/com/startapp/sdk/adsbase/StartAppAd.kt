// Stand-in for the StartApp ad SDK: no ad service here, so it shows nothing.
package com.startapp.sdk.adsbase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.startapp.sdk.ads.splash.SplashConfig

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}
}

/**
 * Both calls do nothing here, whereas the real SDK shows a splash or an ad.
 */
object StartAppAd {
    fun showSplash(activity: Activity, savedInstanceState: Bundle?, config: SplashConfig) {}

    fun showAd(context: Context) {}
}

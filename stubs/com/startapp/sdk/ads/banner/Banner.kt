// Stand-in for the StartApp ad SDK's banner: with no ad network, it fails unless a test sets reportsAd.
package com.startapp.sdk.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View

interface BannerListener {
    fun onReceiveAd(view: View)
    fun onFailedToReceiveAd(view: View)
    fun onClick(view: View)
    fun onImpression(view: View)
}

class Banner(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private lateinit var listener: BannerListener

    fun setBannerListener(listener: BannerListener) {
        this.listener = listener
    }

    fun loadAd() {
        // Answers at once from reportsAd, with no network request, unlike the real banner, which
        // fetches an ad.
        if (reportsAd) listener.onReceiveAd(this) else listener.onFailedToReceiveAd(this)
    }

    companion object {
        var reportsAd = false
    }
}

// Stand-in for the StartApp ad SDK's splash settings.
package com.startapp.sdk.ads.splash

class SplashConfig {

    enum class Theme { ASHEN_SKY }

    /**
     * Ignores the theme and just returns this, so calls still chain.
     */
    fun setTheme(theme: Theme) = this
}

/*
 * Hands the whole screen to AppLayout and defers the back key to it.
 */
package com.app.po20

import android.app.Activity
import android.os.Bundle

class MainActivity : Activity() {

    private lateinit var appLayout: AppLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appLayout = AppLayout(this)
        appLayout.initialize(savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super.onBackPressed runs only when canGoBack returns true; a false result swallows the
        // press.
        if (appLayout.canGoBack())
            super.onBackPressed()
    }

}

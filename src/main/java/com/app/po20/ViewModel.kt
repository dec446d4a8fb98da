/*
 * Holds the app's catalogue and the intents it launches. create parses the bundled contents.json
 * into a shared list, and loadContents hands that list to a layout's grid, so create must run
 * first or the grid stays empty. The other functions start store pages, a share chooser, a popup
 * menu and a home-screen chooser from the activity they are given.
 */
package com.app.po20

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.view.isVisible
import org.json.JSONArray

object ViewModel {

    private const val WEB_LINK = "https://play.google.com/store/apps/details?id="

    /**
     * Empty until create runs, in which case loadContents also hides the downloads and ads labels.
     */
    private var contents = emptyList<GridModel>()

    fun create(activity: Activity) {
        val json = JSONArray(activity.assets.open("contents.json").reader().use { it.readText() })
        // Each JSON object needs title, pac and thumb strings and a numeric time; a missing key
        // makes getString or getLong throw JSONException, which aborts the whole load.
        contents = List(json.length()) {
            val item = json.getJSONObject(it)
            GridModel(item.getString("title"), item.getString("pac"), item.getString("thumb"), item.getLong("time"))
        }
    }

    fun loadContents(layout: AppLayout) {
        layout.gridAdapter.submitList(contents)
        layout.tvDownloads.isVisible = contents.isNotEmpty()
        layout.tvAds.isVisible = contents.isNotEmpty()
    }

    /** Opens the package's store page, on the web where no app takes the market link. */
    fun createNOpenLink(activity: Activity, pac: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pac")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEB_LINK + pac)))
        }
    }

    fun share(activity: Activity) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, WEB_LINK + BuildConfig.APPLICATION_ID)
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)))
    }

    /**
     * Builds a new popup anchored at view on every call: the first item rates this app through
     * createNOpenLink, and the second shows the version name.
     */
    fun options(view: View, activity: Activity) = PopupMenu(activity, view).run {
        menu.add(R.string.rate).setOnMenuItemClickListener {
            createNOpenLink(activity, BuildConfig.APPLICATION_ID)
            true
        }
        menu.add(R.string.about).setOnMenuItemClickListener {
            Toast.makeText(activity, BuildConfig.VERSION_NAME, Toast.LENGTH_SHORT).show()
            true
        }
        show()
    }

    /** Applies the theme through the home screen app that the user picks. */
    fun onActionTap(layout: AppLayout) {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        layout.activity.startActivity(Intent.createChooser(home, layout.activity.getString(R.string.apply_theme)))
    }

}

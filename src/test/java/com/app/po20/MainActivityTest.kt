/*
 * Drives MainActivity under Robolectric through its views. Lists are scrolled and tapped with the
 * main looper idled between steps. The intents the app starts are read back in launch order from
 * the shadow application. Each test gets an activity that is built and set up when the test class
 * is instantiated.
 */
package com.app.po20

import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import com.android.internal.view.menu.MenuBuilder
import com.startapp.sdk.ads.banner.Banner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val app = shadowOf(activity.application)
    private val web = "https://play.google.com/store/apps/details?id="

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)

    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Scrolls first so that the holder at position is bound; findViewHolderForAdapterPosition
     * gives null for an unbound position, and the !! then fails the test.
     */
    private fun tap(list: Int, position: Int) = view<RecyclerView>(list).run {
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun first(list: Int) = view<RecyclerView>(list).run { getChildAdapterPosition(getChildAt(0)) }

    /** The views `id` of the list's items, once Coil has drawn their images. */
    private fun <T : View> items(list: Int, id: Int) = view<RecyclerView>(list).run { List(childCount) { getChildAt(it).findViewById<T>(id) } }
        .also { items -> repeat(200) { if (items.any { it is ImageView && it.drawable == null }) idle().also { Thread.sleep(10) } } }

    /**
     * Both events are needed: Activity starts tracking the back key on the down event and calls
     * onBackPressed on the matching up event.
     */
    private fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

    /**
     * Takes the next intent from Robolectric's queue of started activities, so repeated calls see
     * successive launches.
     */
    private fun opened() = app.nextStartedActivity.dataString

    /**
     * A chooser wraps the real request in EXTRA_INTENT, and this unwraps it.
     */
    private fun chosen() = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    /** Starts the app and writes its screen to target/screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        assertEquals(3, view<RecyclerView>(R.id.rv_screens).adapter!!.itemCount)
        val screen = items<ImageView>(R.id.rv_screens, R.id.iv_screen)[0]
        assertTrue(screen.drawable != null)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.screen_height), screen.layoutParams.height)

        assertEquals(View.GONE, view<View>(R.id.ad_parent).visibility)
        // reportsAd switches loadAd between the receive and failure callbacks. ad_parent starts
        // gone and must show after a received ad. The flag is reset because it lives in a
        // companion object shared by every test.
        Banner.reportsAd = true
        view<Banner>(R.id.ad_view).loadAd()
        Banner.reportsAd = false
        assertTrue(shown(R.id.ad_parent))

        // Native graphics mode lets drawToBitmap render real pixels; the target directory must
        // already exist, or outputStream throws.
        File("target/screen.png").outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun overlayOpensAtTappedScreenAndClosesAtViewedOne() {
        // Tapping screen 2 opens layout2 at that same index; tapping item 1 there closes it and
        // leaves rv_screens starting at 1.
        tap(R.id.rv_screens, 2)
        assertTrue(shown(R.id.layout2))
        assertEquals(2, first(R.id.rv_layout2))

        tap(R.id.rv_layout2, 1)
        assertFalse(shown(R.id.layout2))
        assertEquals(1, first(R.id.rv_screens))
    }

    @Test
    fun backClosesOverlayThenFinishes() {
        tap(R.id.rv_screens, 0)
        back()
        // The first press must only close the overlay, so layout2 is hidden and the activity is
        // still running.
        assertFalse(shown(R.id.layout2) || activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gridShowsContentsAndOpensStorePage() {
        assertTrue(items<ImageView>(R.id.rv_grid, R.id.iv_thumb).all { it.drawable != null })
        val titles = items<TextView>(R.id.rv_grid, R.id.tv_name).map { it.text.toString() }
        assertEquals(listOf("Green Leaf", "Sun Dial", "Wood Grain"), titles)
        assertTrue(shown(R.id.tv_downloads) && shown(R.id.tv_ads))

        tap(R.id.rv_grid, 1)
        assertEquals("market://details?id=com.example.sundial", opened())
    }

    @Test
    fun storePageFallsBackToWebWhenNoAppTakesMarketLink() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web page is registered, so the market link fails and
        // the fallback runs.
        app.checkActivities(true)
        val page = Intent(Intent.ACTION_VIEW, Uri.parse(web + "com.example.leaf"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(page, ResolveInfo())
        tap(R.id.rv_grid, 0)
        assertEquals(page.dataString, opened())
    }

    @Test
    fun applyThemeOffersHomeScreenApps() {
        view<View>(R.id.b_apply_theme).performClick()
        assertTrue(chosen().run { action == Intent.ACTION_MAIN && hasCategory(Intent.CATEGORY_HOME) })
    }

    @Test
    fun shareOffersStoreLink() {
        view<View>(R.id.ib_share).performClick()
        assertEquals(web + BuildConfig.APPLICATION_ID, chosen().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun optionsMenuAtButtonRatesThisApp() {
        view<View>(R.id.ib_option).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // mAnchor is PopupMenu's private anchor field, read by reflection to check that the menu
        // hangs off the options button.
        assertTrue(shadowOf(popup).isShowing && ReflectionHelpers.getField<View>(popup, "mAnchor").id == R.id.ib_option)
        (popup.menu as MenuBuilder).run { performItemAction(getItem(0), 0) }
        // Item 0 is the rate entry, which opens this app's own market page.
        assertEquals("market://details?id=${BuildConfig.APPLICATION_ID}", opened())
    }

}

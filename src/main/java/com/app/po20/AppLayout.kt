/*
 * Drives one Activity's screen by inflating its layout, wiring three RecyclerViews, a banner ad
 * and three buttons, and passing taps on to ViewModel. A strip of screenshots and a full-screen
 * overlay list show the same three asset images, and tapping an image in either list switches to
 * the other list at the same index. Views are looked up lazily, so initialize must run
 * setContentView before any of them is read. canGoBack lets the host close the overlay before
 * leaving the screen.
 */
package com.app.po20

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.splash.SplashConfig
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import java.util.Random

class AppLayout(val activity: Activity) {

    /**
     * Public to other code; like every lazy view here, reading it before setContentView caches a
     * null.
     */
    val tvDownloads by lazy { activity.findViewById<TextView>(R.id.tv_downloads) }
    val tvAds by lazy { activity.findViewById<TextView>(R.id.tv_ads) }

    private val btnApplyTheme by lazy { activity.findViewById<Button>(R.id.b_apply_theme) }

    private val overlay by lazy { activity.findViewById<FrameLayout>(R.id.layout2) }
    private val rvGrid by lazy { activity.findViewById<RecyclerView>(R.id.rv_grid) }
    private val rvScreens by lazy { activity.findViewById<RecyclerView>(R.id.rv_screens) }
    private val rvOverlay by lazy { activity.findViewById<RecyclerView>(R.id.rv_layout2) }

    private val ibShare by lazy { activity.findViewById<ImageButton>(R.id.ib_share) }
    private val ibOptions by lazy { activity.findViewById<ImageButton>(R.id.ib_option) }

    internal val gridAdapter by lazy { GridAdapter() }
    private val screenAdapter by lazy { ScreenAdapter() }
    /**
     * Same adapter class, but a layout other than ai_screen puts it in overlay mode, where images
     * keep their XML size and taps close the overlay.
     */
    private val overlayAdapter by lazy { ScreenAdapter(R.layout.ai_screen2) }

    init {
        // Runs at construction, so the SDK is set up before initialize shows the splash or loads
        // the banner.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true)
    }

    fun initialize(savedInstanceState: Bundle?) {

        // Requested before setContentView, with the incoming saved state passed along.
        StartAppAd.showSplash(
            activity,
            savedInstanceState,
            SplashConfig()
                .setTheme(SplashConfig.Theme.ASHEN_SKY)
        )

        // Must come before the first read of any lazy view property above.
        activity.setContentView(R.layout.layout)

        rvScreens.adapter = screenAdapter
        rvOverlay.adapter = overlayAdapter

        rvGrid.adapter = gridAdapter

        // create gets the activity before loadContents gets this layout, and both run after the
        // adapters are attached.
        ViewModel.create(activity)
        ViewModel.loadContents(this)

        val banner = activity.findViewById<Banner>(R.id.ad_view)
        val adParent = activity.findViewById<FrameLayout>(R.id.ad_parent)
        // The ad container appears only once an ad arrives and is removed from layout when loading
        // fails; clicks and impressions are ignored.
        banner.setBannerListener(object : BannerListener {

            override fun onReceiveAd(view: View) {
                adParent.visibility = View.VISIBLE
            }

            override fun onFailedToReceiveAd(view: View) {
                adParent.visibility = View.GONE
            }

            override fun onClick(view: View) {}
            override fun onImpression(view: View) {}
        })

        banner.loadAd()

        ViewCompat.setNestedScrollingEnabled(rvGrid, false)

        btnApplyTheme.setOnClickListener {
            // Passes this layout, not the activity, to ViewModel.
            ViewModel.onActionTap(this)
        }

        ibShare.setOnClickListener {
            ViewModel.share(activity)
        }

        ibOptions.setOnClickListener {
            // it is the tapped options button, handed on together with the activity.
            ViewModel.options(it, activity)
        }

    }

    /**
     * Strip taps land here, so the overlay opens at the tapped index and both lists show the same
     * image.
     */
    fun showOverlay(pos: Int) {

        if (overlay.visibility != View.VISIBLE)
            overlay.isVisible = true

        rvOverlay.scrollToPosition(pos)

    }

    /**
     * Reverse of showOverlay, it scrolls the strip to the index tapped in the overlay and never
     * shows an interstitial.
     */
    fun hideOverlay(pos: Int) {

        if (overlay.visibility == View.VISIBLE)
            overlay.visibility = View.GONE

        rvScreens.scrollToPosition(pos)
    }

    /**
     * Returns false when the back press was used up by closing an open overlay, and true when the
     * caller may go back.
     */
    fun canGoBack(): Boolean {

        return if (overlay.visibility == View.VISIBLE) {
            overlay.visibility = View.GONE

            // show an interstitial on roughly half of the closes
            if (Random().nextBoolean())
                StartAppAd.showAd(activity)

            false
        } else
            true

    }

    /**
     * Keeps no list of its own; rows come from ListAdapter's submitList and are compared with
     * Diff.
     */
    inner class GridAdapter : ListAdapter<GridModel, GridHolder>(Diff()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder {
            return GridHolder(LayoutInflater.from(parent.context).inflate(R.layout.ai_grid, parent, false))
        }

        override fun onBindViewHolder(holder: GridHolder, position: Int) {

            val item = getItem(position)

            // Only the top two corners are rounded, using the holder's radius.
            holder.imThumb.load(item.thumb) {
                transformations(RoundedCornersTransformation(topLeft = holder.radius.toFloat(), topRight = holder.radius.toFloat()))
            }

            holder.tvName.text = item.title

            // Each bind sets a fresh listener, so a recycled row opens the item it now shows.
            holder.itemView.setOnClickListener {
                openItem(item)
            }
        }

    }

    /**
     * layoutId picks the role: ai_screen gives the strip, which sizes its images and opens the
     * overlay; any other layout gives the overlay, which closes it.
     */
    inner class ScreenAdapter(@LayoutRes private val layoutId: Int = R.layout.ai_screen) :
        RecyclerView.Adapter<ScreenHolder>() {

        /**
         * Both lists hold the same three fixed names, which keeps their indices aligned.
         */
        private val items = listOf("screen_1.webp", "screen_2.webp", "screen_3.webp")

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenHolder {
            return ScreenHolder(
                LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                layoutId == R.layout.ai_screen
            )
        }

        override fun onBindViewHolder(holder: ScreenHolder, position: Int) {

            // Loads from the app's assets/screen folder through the Android asset URI.
            holder.imScreen.load("file:///android_asset/screen/${items[position]}") {
                transformations(RoundedCornersTransformation(holder.radius))
            }

            holder.itemView.setOnClickListener {
                if (layoutId == R.layout.ai_screen)
                    // position is captured at bind time and stays valid because items never
                    // changes.
                    showOverlay(position)
                else
                    hideOverlay(position)
            }
        }

        override fun getItemCount() = items.size

    }

    fun openItem(gridModel: GridModel) {
        ViewModel.createNOpenLink(activity, gridModel.pac)
    }

    companion object {

        /**
         * Sizes each thumbnail from the screen width once, when the holder is created.
         */
        class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val radius = 4.toPx()

            val tvName: TextView = itemView.findViewById(R.id.tv_name)
            val imThumb: ImageView = itemView.findViewById(R.id.iv_thumb)

            init {

                val width = itemView.context.resources.displayMetrics.widthPixels

                // three thumbnails per row
                val thumbWidth = (width - 6 * radius) * .33f

                imThumb.layoutParams.width = thumbWidth.toInt()
                // Height keeps a fixed 1.775 ratio to the unrounded width.
                imThumb.layoutParams.height = (thumbWidth * 1.775f).toInt()

            }

        }

        class Diff : DiffUtil.ItemCallback<GridModel>() {
            override fun areItemsTheSame(oldItem: GridModel, newItem: GridModel): Boolean {
                // Identity is pac alone, so a changed title on the same pac updates a row rather
                // than replacing it.
                return oldItem.pac == newItem.pac
            }

            override fun areContentsTheSame(oldItem: GridModel, newItem: GridModel): Boolean {
                // Data class equality compares all four fields, time included, so a new time
                // rebinds the row.
                return oldItem == newItem
            }
        }

        /**
         * screen is true only for the strip layout; overlay holders keep their XML sizes.
         */
        class ScreenHolder(itemView: View, screen: Boolean) : RecyclerView.ViewHolder(itemView) {

            val radius = 8.toPx().toFloat()

            val imScreen: ImageView = itemView.findViewById(R.id.iv_screen)

            init {

                if (screen) {

                    val height =
                        itemView.context.resources.getDimensionPixelSize(R.dimen.screen_height)

                    // Width follows from height, so a 1000 px height gives 1000 / 2.0277 ≈ 493 px
                    // width.
                    imScreen.layoutParams.width = (height / 2.0277f).toInt()
                    imScreen.layoutParams.height = height

                }

            }

        }

    }

}

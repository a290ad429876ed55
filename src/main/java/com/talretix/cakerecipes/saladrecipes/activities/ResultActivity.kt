package com.talretix.cakerecipes.saladrecipes.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.cakerecipes.saladrecipes.R
import com.talretix.cakerecipes.saladrecipes.adapters.RecipeResultAdapter
import com.talretix.cakerecipes.saladrecipes.databases.DatabaseHelper

class ResultActivity : AppCompatActivity() {

    private lateinit var helper: DatabaseHelper
    private lateinit var adapter: RecipeResultAdapter
    private lateinit var recyclerView: RecyclerView
    private var title: String? = null
    private lateinit var toolbar: Toolbar
    private var mRecyclerViewItems: MutableList<Any> = ArrayList()
    private lateinit var bannerAds:AdView

    internal var positionIndex: Int = 0
    internal var topView: Int = 0
    /**
     * This one manager is reused on every resume, so the scroll position saved in onPause can be
     * applied before it is attached.
     */
    internal var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.result_activity_layout)

        title = intent.getStringExtra("Title")


        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.title = title
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }


        bannerAds=findViewById(R.id.bannerAds)
        val bannerAdRequest= AdRequest.Builder()
                .build()
        bannerAds.loadAd(bannerAdRequest)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }


    // ------------------------- NATIVE EXPRESS AD --------------------

    private fun addNativeExpressAds() {

        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.

        var i = 0

        // Inserts an ad every ITEMS_PER_AD slots while the list grows. With 10 rows: an ad goes at
        // 0 (size 11), at 8 (size 12), then 16 > 12 stops. An empty list still gets one ad at 0.
        while (i <= mRecyclerViewItems.size) {
            val nativeExpressAdView = NativeExpressAdView(this)
            mRecyclerViewItems.add(i, nativeExpressAdView)
            i += ITEMS_PER_AD
        }
    }

    /**
     * Sets up and loads the Native Express ads in the RecyclerView.
     */
    private fun setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad. This allows us to set the Native Express ad's
        // width to match the full width of the RecyclerView.
        recyclerView.post {
            // AdSize takes dp, so the pixel width is divided by density: 1080 px at 3.0 gives 360
            // dp.
            val scale = resources.displayMetrics.density
            var index = 0
            while (index <= mRecyclerViewItems.size) {
                val adView = mRecyclerViewItems[index] as NativeExpressAdView
                val adSize = AdSize(
                        (recyclerView.width / scale).toInt(),
                        NATIVE_EXPRESS_AD_HEIGHT)
                adView.adSize = adSize
                adView.adUnitId = getString(R.string.ad_unit_id_recycler_native)
                index += ITEMS_PER_AD
            }
            // Load the first Native Express ad in the items list.
            loadNativeExpressAd(0)
        }
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private fun loadNativeExpressAd(index: Int) {

        // Ads load one at a time. Each load starts the next only from its listener, and this bound
        // ends the chain.
        if (index >= mRecyclerViewItems.size) {
            return
        }

        val item = mRecyclerViewItems[index]
        // Every ITEMS_PER_AD-th slot from 0 must hold an ad view, as laid out by
        // addNativeExpressAds.
        if (item !is NativeExpressAdView) {
            throw ClassCastException("Expected item at index $index to be a Native Express ad.")
        }

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        item.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + ITEMS_PER_AD)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.")
                // A failed ad still moves on, so one failure does not stop the ads after it.
                loadNativeExpressAd(index + ITEMS_PER_AD)
            }
        }

        // Load the Native Express ad.
        item.loadAd(AdRequest.Builder().build())
    }



    //  ----- onPause onResume state --------

    override fun onPause() {
        super.onPause()
        // Behaviour for when activity paused
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()


        /** This is the top View of First Visible Position **/
        val startView = recyclerView.getChildAt(0)

        // The offset is measured from the padding edge and is negative when the first row is
        // partly scrolled off: top 20 with paddingTop 50 gives -30.
        topView = if (startView != null) startView.top - recyclerView.paddingTop else 0

    }

    override fun onResume() {
        super.onResume()

        helper = DatabaseHelper.getInstance(this@ResultActivity)

        val type = intent.getStringExtra("Title")

        recyclerView = findViewById(R.id.recycler_view)

        // Rows are re-read on every resume, so the ads inserted below go into a fresh list instead
        // of piling up.
        mRecyclerViewItems = helper.getRowByType(type) as MutableList<Any>

        adapter = RecipeResultAdapter(mRecyclerViewItems, this@ResultActivity)

        recyclerView.setHasFixedSize(true)
        // findFirstVisibleItemPosition gives NO_POSITION on an empty list; the restore is skipped
        // then.
        if (positionIndex != RecyclerView.NO_POSITION)
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)

        recyclerView.layoutManager = linearLayoutManager


        // Ads must be inserted before sizing, which reads them by index, and before the adapter is
        // attached so it sees them.
        addNativeExpressAds()
        setUpAndLoadNativeExpressAds()

        recyclerView.adapter = adapter

    }


    companion object {

        /**
         * Insertion, sizing and loading all step by this value, so every ad position follows from
         * it.
         */
        var ITEMS_PER_AD = 8
        private var NATIVE_EXPRESS_AD_HEIGHT = 140
        private var AD_UNIT_ID = ""
    }
}

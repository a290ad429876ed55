package com.talretix.cakerecipes.saladrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.cakerecipes.saladrecipes.R
import com.talretix.cakerecipes.saladrecipes.adapters.RecipeCategoriesAdapter
import com.talretix.cakerecipes.saladrecipes.models.RowItem

/**
 * Shows the salad categories with native express ads mixed into the same list, so items are either
 * RowItem or NativeExpressAdView.
 */
class RecipeCategories : Fragment() {
    private var adapter: RecipeCategoriesAdapter? = null
    private var recyclerView: RecyclerView? = null
    private val mRecyclerViewItems = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.recipe_categories_layout, container, false)
        recyclerView = v.findViewById<RecyclerView>(R.id.recycler_view)
        // Each row is a category name and the image URL shown for it. A recreated view starts
        // from an empty list, so the rows and ads are not added twice.
        mRecyclerViewItems.clear()
        mRecyclerViewItems.add(RowItem("Chicken Salad", "https://docs.google.com/uc?id=0B0ACb1J3OEPtRmpGS0ZCc2JubDQ"))
        mRecyclerViewItems.add(RowItem("Beef Salad", "https://docs.google.com/uc?id=0B0ACb1J3OEPtdThQNThRV01ENkE"))
        mRecyclerViewItems.add(RowItem("Vegetable Salad", "https://docs.google.com/uc?id=0B0ACb1J3OEPtOGJ5akZDN0NFRUE"))
        mRecyclerViewItems.add(RowItem("Fruit Salad", "https://docs.google.com/uc?id=0B0ACb1J3OEPteUMwbWxZOFZXZTg"))
        mRecyclerViewItems.add(RowItem("Fish Salad", "https://docs.google.com/uc?id=0B0ACb1J3OEPtWGl5OE9aNktSNnM"))
        mRecyclerViewItems.add(RowItem("Pasta Salad", "https://docs.google.com/uc?id=0B0ACb1J3OEPtVHVELTMzcVJGaVU"))

        adapter = RecipeCategoriesAdapter(mRecyclerViewItems, context)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        // An ad setup failure is only logged, so the category rows still get an adapter and show.
        try {
            addNativeExpressAds()
            setUpAndLoadNativeExpressAds()
        } catch(exception: Exception) {
            exception.printStackTrace()
        }
        // Set after the ads are inserted, so the adapter sees rows and ads together.
        recyclerView!!.adapter = adapter
        return v
    }

    private fun addNativeExpressAds() {
        var i = 0
        // With 6 rows, ads go in at 0, 4 and 8 (size 7, 8, then 9): ad, 3 rows, ad, 3 rows, ad.
        // Using <= lets an ad land at the end.
        while (i <= mRecyclerViewItems.size) {
            val adView = NativeExpressAdView(context)
            mRecyclerViewItems.add(i, adView)
            i += ITEMS_PER_AD
        }
    }

    private fun setUpAndLoadNativeExpressAds() {
        // Using a post ensures that the width is always pre-calculated.
        recyclerView!!.post(object : Runnable {
            override fun run() {
                // Density converts pixels to dp, e.g. a 1080 px wide list at density 3.0 gives a
                // 360 dp wide ad.
                val density = context.resources.displayMetrics.density
                var i = 0
                // Visits the same indices the ads were inserted at; every ITEMS_PER_AD-th item
                // must be a NativeExpressAdView.
                while (i <= mRecyclerViewItems.size) {
                    val adView = mRecyclerViewItems[i] as NativeExpressAdView
                    adView.adSize = AdSize(
                            (recyclerView!!.width / density).toInt(),
                            NATIVE_EXPRESS_AD_HEIGHT
                    )
                    adView.adUnitId = getString(R.string.ad_unit_id_recycler_native)
                    i += ITEMS_PER_AD
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(0)
            }

        })

    }

    /**
     * Loads the Native Express ads in the items list.

     * @param index Index of the ad to load.
     */
    private fun loadNativeExpressAd(index: Int) {

        if (index >= mRecyclerViewItems.size) {
            return
        }

        // A non-ad at an ad index stops the chain with an exception.
        val item = mRecyclerViewItems[index] as? NativeExpressAdView ?: throw ClassCastException("Expected item at index " + index + " to be " + "a Native Express ad.")

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        item.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + RecipeCategories.ITEMS_PER_AD)
            }

            // A failure still moves on, so one bad ad never blocks the rest.
            override fun onAdFailedToLoad(errorCode: Int) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.")
                loadNativeExpressAd(index + RecipeCategories.ITEMS_PER_AD)
            }
        }

        // Load the Native Express ad.
        item.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * Interval between Native Express ads in the items list.
         */
        var ITEMS_PER_AD = 4
        private var AD_UNIT_ID = ""

        /**
         * Height of the Native Express ads, in dp.
         */
        private var NATIVE_EXPRESS_AD_HEIGHT = 140
    }
}

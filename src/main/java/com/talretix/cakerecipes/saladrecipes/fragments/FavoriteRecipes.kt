package com.talretix.cakerecipes.saladrecipes.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.cakerecipes.saladrecipes.R
import com.talretix.cakerecipes.saladrecipes.adapters.RecipeResultAdapter
import com.talretix.cakerecipes.saladrecipes.databases.DatabaseHelper

class FavoriteRecipes : Fragment() {


    private var mRecyclerViewItems: MutableList<Any> = ArrayList<Any>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout : LinearLayout
    private val linearLayoutManager = LinearLayoutManager(context)
    private var positionIndex: Int = 0
    private var topView: Int = 0
    private lateinit var adapter: RecipeResultAdapter
    private lateinit var helper: DatabaseHelper

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.favorite_recipes_layout, container, false)
        helper = DatabaseHelper.getInstance(context)
        recyclerView = view.findViewById(R.id.favoriteList) as RecyclerView
        emptyLayout = view.findViewById(R.id.empty_layout) as LinearLayout
        return view
    }

    /**
     * Inserts an ad at index 0 and then every ITEMS_PER_AD positions. The bound is re-read after
     * each insert because the list grows. With 10 favorites, ads go to 0 and 8, leaving 12 items.
     * An empty list still gets one ad at 0.
     */
    private fun addNativeExpressAds() {
        var i = 0
        while (i <= mRecyclerViewItems.size) {
            val adView = NativeExpressAdView(context)
            mRecyclerViewItems.add(i, adView)
            i += FavoriteRecipes.ITEMS_PER_AD
        }
    }

    private fun setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad. This allows us to set the Native Express ad's
        // width to match the full width of the RecyclerView.
        recyclerView.post {
            // Set the ad size and ad unit ID for each Native Express ad in the items list.
            val density = resources.displayMetrics.density
            var i = 0
            while (i <= mRecyclerViewItems.size) {
                val adView = mRecyclerViewItems[i] as NativeExpressAdView
                // AdSize takes dp, so the pixel width is divided by density: 1080 px at density
                // 3.0 gives 360 dp.
                val adSize = AdSize((recyclerView.width / density).toInt(), NATIVE_EXPRESS_AD_HEIGHT)
                adView.adSize = adSize
                adView.adUnitId = getString(R.string.ad_unit_id_recycler_native)
                i += FavoriteRecipes.ITEMS_PER_AD
            }

            // Load the first Native Express ad in the items list.
            loadNativeExpressAd(0)
        }
    }

    /**
     * Ads load one at a time. Each callback, on success or failure, starts the next, and the chain
     * ends once the index passes the end of the list.
     */
    private fun loadNativeExpressAd(index: Int) {

        if (index >= mRecyclerViewItems.size) {
            return
        }

        val item = mRecyclerViewItems[index]
        if (item !is NativeExpressAdView) {
            throw ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.")
        }

        item.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // The previous Native Express ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadNativeExpressAd(index + FavoriteRecipes.ITEMS_PER_AD)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // The previous Native Express ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                        + " load the next Native Express ad in the items list.")
                loadNativeExpressAd(index + FavoriteRecipes.ITEMS_PER_AD)
            }
        }

        // Load the Native Express ad.
        item.loadAd(AdRequest.Builder().build())
    }

    override fun onPause() {
        super.onPause()
        // Saves the scroll spot so onResume can return to it. topView is the first row's pixel
        // offset below the top padding.
        positionIndex = linearLayoutManager.findFirstVisibleItemPosition()
        val startView = recyclerView.getChildAt(0)
        topView = if (startView == null) 0 else startView.top - recyclerView.paddingTop
    }

    override fun onResume() {
        super.onResume()
        helper = DatabaseHelper.getInstance(context)
        // Favorites are reloaded on every resume so changes made elsewhere show up.
        mRecyclerViewItems = helper.favoriteRowList as MutableList<Any>
        adapter = RecipeResultAdapter(mRecyclerViewItems, context)
        recyclerView.setHasFixedSize(true)
        // NO_POSITION means no row was visible when paused, so there is nothing to restore.
        if (positionIndex != RecyclerView.NO_POSITION) {
            linearLayoutManager.scrollToPositionWithOffset(positionIndex, topView)
        }
        recyclerView.layoutManager = linearLayoutManager
        // A failure while placing ads is only logged, so the favorites still appear.
        try {
            addNativeExpressAds()
            setUpAndLoadNativeExpressAds()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An empty favorites list still holds the single ad added at index 0, so one item means
        // there are no favorites.
        if (adapter.itemCount == 1) {
            recyclerView.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }

        recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the layout manager for the RecyclerView of a recreated view.
        recyclerView.layoutManager = null
    }


    companion object {

        // The Native Express ad height.
        private val NATIVE_EXPRESS_AD_HEIGHT = 140
        private val AD_UNIT_ID = ""
        /**
         * One ad for every eight positions, counting the ad itself.
         */
        val ITEMS_PER_AD = 8
    }
}

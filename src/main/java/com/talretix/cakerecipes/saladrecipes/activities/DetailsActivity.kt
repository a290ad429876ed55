/*
 * Shows one recipe read from the database by the integer ID in the launching intent, fills the
 * text views and header image from it, and lets the user toggle its favorite flag or share it as
 * plain text. onCreate binds the views first, then details() loads the recipe into fields, and the
 * favorite button, image download and share action all read those fields or the same id
 * afterwards. A visit counter kept in private preferences decides when an interstitial ad is
 * requested, and the ad's load listener shows it as soon as it arrives. A native ad is attached
 * below the recipe only when a connection is available; otherwise its container is hidden.
 */
package com.talretix.cakerecipes.saladrecipes.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.flaviofaria.kenburnsview.KenBurnsView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.cakerecipes.saladrecipes.R
import com.talretix.cakerecipes.saladrecipes.databases.DatabaseHelper
import com.talretix.cakerecipes.saladrecipes.utils.CheckInternetConnection
import com.talretix.cakerecipes.saladrecipes.utils.PicassoClients

class DetailsActivity : AppCompatActivity() {

    private var helper: DatabaseHelper? = null
    private var sharedPreferences: SharedPreferences? = null
    private var interstitialAd: InterstitialAd? = null
    private var bannerAds: AdView? = null
    private val handler = Handler()
    private var runnable: Runnable? = null
    /**
     * Persisted number of times this screen has been opened, including the current opening.
     */
    private var count: Int = 0

    private var id: Int = 0
    private var name: String? = null
    private var type: String? = null
    private var ingredients: String? = null
    private var instructions: String? = null
    private var time: Int = 0
    private var serve: Int = 0
    private var calories: Int = 0
    /**
     * 0 means not a favorite and any other stored value shows the filled icon; the button writes
     * only 0 or 1.
     */
    private var isClickAsFavorite: Int = 0

    private var recipeTitle: TextView? = null
    private var recipeType: TextView? = null
    private var recipeTime: TextView? = null
    private var recipeServe: TextView? = null
    private var recipeCalories: TextView? = null
    private var recipeInstruction: TextView? = null
    private var recipeIngredient: TextView? = null
    private var favButton: FloatingActionButton? = null
    private var recipeImage: KenBurnsView? = null

    /**
     * Runs from the ad listener once loading finishes; the isLoaded check keeps show() from being
     * called on an ad that is not ready.
     */
    private fun showInterstitialIfLoaded() {

        if (interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        }

    }


    /**
     * Name of the private preferences file that holds the "NumberCount" counter.
     */
    private val myPreference = "MPreference"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = "Recipe Details"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        helper = DatabaseHelper.getInstance(this)

        sharedPreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE)

        val editor = sharedPreferences!!.edit()

        // Defaults to 0 when nothing is stored, so after the increment the first opening counts as
        // 1.
        count = sharedPreferences!!.getInt("NumberCount", 0)
        count++
        editor.putInt("NumberCount", count)
        editor.apply()


        recipeTitle = findViewById(R.id.recipe_name) as TextView
        recipeType = findViewById(R.id.recipe_type) as TextView
        recipeTime = findViewById(R.id.recipe_time) as TextView
        recipeServe = findViewById(R.id.recipe_serve) as TextView
        recipeCalories = findViewById(R.id.recipe_calories) as TextView
        recipeIngredient = findViewById(R.id.recipe_ingredient) as TextView
        recipeInstruction = findViewById(R.id.recipe_instruction) as TextView
        favButton = findViewById(R.id.favorite_button) as FloatingActionButton
        recipeImage = findViewById(R.id.recipe_image) as KenBurnsView


        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.ad_unit_id_Interstitial)
        val interstitialAdRequest = AdRequest.Builder().build()
        // Showing straight from onAdLoaded means every loadAd call, here or from the favorite
        // button, ends in a full-screen ad.
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                showInterstitialIfLoaded()
            }
        }

        // Load an interstitial on every third opening of a recipe
        if (count % 3 == 0) {
            // Because the count persists across launches, openings 1 and 2 skip this, 3 loads an
            // ad, then 6, 9 and so on.
            interstitialAd!!.loadAd(interstitialAdRequest)

        }


        // Must run after the views and helper are set, since it writes into them and sets the id
        // that the favorite listener and image download use.
        details()

        // Saves the new flag through setFavoriteById before changing the icon, so the stored state
        // and icon stay in step; adding a favorite also requests an interstitial regardless of the
        // count, removing does not.
        favButton!!.setOnClickListener { v ->
            if (isClickAsFavorite == 0) {
                isClickAsFavorite = 1
                helper!!.setFavoriteById(id, true)
                favButton!!.setImageResource(R.drawable.fav_icon)
                Snackbar.make(v, "Added to favorite", Snackbar.LENGTH_SHORT).show()

                interstitialAd!!.loadAd(interstitialAdRequest)

            } else {
                isClickAsFavorite = 0
                helper!!.setFavoriteById(id, false)
                favButton!!.setImageResource(R.drawable.not_fav_icon)
                Snackbar.make(v, "Delete from favorite", Snackbar.LENGTH_SHORT).show()


            }
        }

        // Uses the id set by details(); when the intent carried no ID this is -1.
        PicassoClients.downloadImage(this, helper!!.getImageUrlById(id), recipeImage!!)


        //........................................... Ads Setup .....................................
        val detailsNativeAdLayout = findViewById(R.id.details_native_ad) as RelativeLayout
        val detailsNativeAd = NativeExpressAdView(this)
        detailsNativeAd.adUnitId = getString(R.string.ad_unit_id_details_native)
        // Full screen width and 320 dp high.
        detailsNativeAd.adSize = AdSize(AdSize.FULL_WIDTH, 320)
        val adRequest = AdRequest.Builder().build()
        // The ad is requested before the connectivity check, but without a connection the view is
        // never attached.
        detailsNativeAd.loadAd(adRequest)


        if (CheckInternetConnection.isInternetConnectionAvailable(this)) {
            detailsNativeAdLayout.addView(detailsNativeAd)

        } else {
            detailsNativeAdLayout.visibility = View.GONE
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.details_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Both handled items still fall through to the superclass result below.
            android.R.id.home -> onBackPressed()
            R.id.details_activity_share -> shareIntent()
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun details() {
        // A missing extra yields -1, which skips the whole block and leaves the layout text in
        // place and the fields null or zero.
        id = intent.getIntExtra("ID", -1)
        if (id >= 0) {
            name = helper!!.getNameById(id)
            recipeTitle!!.text = name

            type = helper!!.getTypeById(id)
            recipeType!!.text = type

            time = helper!!.getTimeById(id)
            // For example a stored time of 25 displays as "25 Minutes".
            recipeTime!!.text = time.toString() + " Minutes"

            serve = helper!!.getServeById(id)
            recipeServe!!.text = serve.toString() + " Serve"

            calories = helper!!.getCalorieById(id)
            recipeCalories!!.text = calories.toString() + " KCal"

            ingredients = helper!!.getIngredientsById(id)
            recipeIngredient!!.text = ingredients

            instructions = helper!!.getInstructionsById(id)
            recipeInstruction!!.text = instructions

            // Read from the database so the icon matches the saved state each time the screen
            // opens.
            isClickAsFavorite = helper!!.getFavoriteById(id)

            if (isClickAsFavorite==0){
                favButton!!.setImageResource(R.drawable.not_fav_icon)
            }else{favButton!!.setImageResource(R.drawable.fav_icon)}


        }

    }

    private fun shareIntent() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND

        // Built from the fields set in details(), so time and calories are shared as bare numbers
        // without the units shown on screen, and it ends with the store page address for this
        // app's package name.
        val fullRecipe = "Recipe Name: $name" +
                "\nTake Time: $time" +
                "\nTotal Serve: For $serve" +
                "\nCalories: $calories" +
                "\n\nIngredient's: \n$ingredients" +
                "\n\nInstructions: \n$instructions" +
                " \n\nThis Recipe is shared from\n\nhttps://play.google.com/store/apps/details?id=" + applicationContext.packageName

        shareIntent.putExtra(Intent.EXTRA_TEXT, fullRecipe)
        shareIntent.type = "text/plain"

        // The chooser lets the user pick a target app each time instead of a remembered default.
        startActivity(Intent.createChooser(shareIntent, "Share Now"))
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener keeps an ad that finishes loading after the pause from popping up
        // over whatever is now in front.
        interstitialAd!!.adListener = null
    }

    override fun onStop() {
        super.onStop()
        // Drops any callbacks posted with runnable on the handler once the screen is no longer
        // visible.
        handler.removeCallbacks(runnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }
}

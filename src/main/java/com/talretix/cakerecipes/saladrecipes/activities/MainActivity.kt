/*
 * Runs the app's main screen: a toolbar, a navigation drawer and a container whose fragment is
 * swapped by drawer choices. onCreate sets up the toolbar, preferences, rating prompt and banner
 * ad, and on first run copies the bundled recipes into the database through the DatabaseHelper
 * singleton, then shows the categories fragment. Drawer choices either replace the fragment and
 * toolbar title, open store pages with a web fallback, or ask before exiting. Back needs a second
 * press within 1.5 seconds to close the activity.
 */
package com.talretix.cakerecipes.saladrecipes.activities

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.kobakei.ratethisapp.RateThisApp
import com.talretix.cakerecipes.saladrecipes.R
import com.talretix.cakerecipes.saladrecipes.databases.Data
import com.talretix.cakerecipes.saladrecipes.databases.DatabaseHelper
import com.talretix.cakerecipes.saladrecipes.fragments.AboutFragment
import com.talretix.cakerecipes.saladrecipes.fragments.FavoriteRecipes
import com.talretix.cakerecipes.saladrecipes.fragments.RecipeCategories

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var helper: DatabaseHelper
    private lateinit var drawer: DrawerLayout
    private lateinit var navigationView: NavigationView
    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press
     * always shows the toast, because the current time minus 0 is far above 1500.
     */
    private var pressedTime: Long = 0
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var appName: String
    private lateinit var interstitialAd:InterstitialAd
    private lateinit var bannerAds:AdView

    /**
     * Defaults to true when the key is absent, so a fresh install counts as a first run until
     * onCreate writes false.
     */
    private val isFirstTimeRun: Boolean
        get() = sharedPreferences.getBoolean(FIRST_RUN_KEY, true)


    private fun showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setToolbarTitle("Recipe Categories")

        // Both values must be set before the first-run check: isFirstTimeRun reads
        // sharedPreferences, and copyData calls helper.addItems.
        helper = DatabaseHelper.getInstance(this)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Used to build the store links for the rate item in onNavigationItemSelected.
        appName = applicationContext.packageName

        RateThisApp.init(RateThisApp.Config(4, 1))

        bannerAds=findViewById(R.id.bannerAds)
        val adbanner= AdRequest.Builder().build()
        bannerAds.loadAd(adbanner)


        // Copy the bundled recipes into the database on first launch
        if (isFirstTimeRun) {
            // The flag is cleared before the copy runs, so if copyData throws partway through,
            // the copy is not attempted again on later launches.
            sharedPreferences.edit()
                    .putBoolean(FIRST_RUN_KEY, false)
                    .apply()
            copyData()
        }


        drawer = findViewById(R.id.drawer_layout)
        // syncState runs after the listener is added so the toolbar icon matches the drawer's
        // current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // The categories fragment is shown on every creation, matching the title set earlier in
        // onCreate.
        setFragment(RecipeCategories())

    }

    private fun setToolbarTitle(title: String) {
        // When no action bar is installed the title is skipped without error.
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        }
    }

    override fun onBackPressed() {
        val t = System.currentTimeMillis()
        // Example: the previous toast was at 9,000 ms. A press at 10,000 gives 1,000, which is not
        // above 1500, so the activity finishes. A press at 12,000 gives 3,000, so the toast shows
        // again and pressedTime becomes 12,000.
        if (t - pressedTime > 1500) {
            Toast.makeText(baseContext, "Press again for Exit", Toast.LENGTH_SHORT).show()
            pressedTime = t
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Monitor launch times and interval from installation
        RateThisApp.onStart(this)
        // If the condition is satisfied, "Rate this app" dialog will be shown
        RateThisApp.showRateDialogIfNeeded(this)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId

        // The drawer is closed for every choice, including rate, more apps and exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }

        when (id) {
            R.id.recipes -> {
                setFragment(RecipeCategories())
                item.isChecked = true
                setToolbarTitle("Recipe Categories")

            }
            R.id.favorite -> {
                setFragment(FavoriteRecipes())
                item.isChecked = true
                setToolbarTitle("Favorite Recipes")

            }
            R.id.about_us -> {
                setFragment(AboutFragment())
                item.isChecked = true
                setToolbarTitle("About us")
            }
            // If no app handles the market scheme, startActivity throws and the catch opens the
            // web store page instead. Any other exception also leads to the web page.
            R.id.rate -> try {
                val uri = Uri.parse("market://details?id=$appName")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                val rateAppIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appName"))
                startActivity(rateAppIntent)
            }
            R.id.more_apps -> try {
                val uri = Uri.parse("market://developer?id=Example+Studio")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                val rateAppIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))
                startActivity(rateAppIntent)
            }
            R.id.exit -> {
                val exit = AlertDialog.Builder(this)
                exit.setTitle("Exit Application!")
                exit.setMessage(" Do you really want to exit?")
                // Yes finishes the activity and Cancel only dismisses. The dialog made by create()
                // is not kept; show() on the builder builds and shows its own dialog.
                exit.setPositiveButton("Yes") { _, _ -> finish() }.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }.create()
                exit.show()
            }
        }
        // Returning false leaves the highlight to the isChecked calls above, which only the three
        // fragment items make.
        return false
    }

    fun setFragment(fragment: Fragment) {

        // If the commit throws, for example after the activity's state is saved, the error is only
        // printed and the current fragment stays.
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // The transaction is not added to the back stack, so back always goes to the
            // double-press check, never to an earlier fragment.
            fragmentTransaction.replace(R.id.container_layout, fragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Adds each entry from Data.allData through helper.addItems, one call per item. A null name,
     * type, imageUrl, ingredient or instruction throws at its !! and ends the loop at that item.
     */
    fun copyData() {

        val list = Data.allData(this)

        for (listItem in list) {
            helper.addItems(listItem.name!!, listItem.type!!, listItem.imageUrl!!, listItem.time, listItem.serve,
                    listItem.calories, listItem.ingredient!!, listItem.instruction!!)
        }
    }

    companion object {
        /**
         * Key of the first-run boolean in the default shared preferences.
         */
        private var FIRST_RUN_KEY = "StartApp"
    }

}

/*
 * Drives MainActivity through its navigation drawer, home list, favorites screen, about-us rows,
 * exit dialog, back handling and rate prompt. Drawer items are fired through the NavigationView
 * menu and the looper is idled after each one. Dialogs are read from Robolectric's latest-dialog
 * record, so the rate tests reset it between launches. Store links are checked first while
 * Robolectric accepts any intent, so the market link is recorded; browserOnly then makes
 * unresolvable intents fail so the https fallback can be checked.
 */
package com.talretix.cakerecipes.saladrecipes

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.IntentFilter
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talretix.cakerecipes.saladrecipes.activities.MainActivity
import com.talretix.cakerecipes.saladrecipes.activities.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class MainActivityTest : AppTest() {

    private fun MainActivity.choose(item: Int) {
        // Runs the same action as a tap on that drawer item.
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** Destroys the shown fragment's view and makes it anew, keeping the same fragment. */
    private fun MainActivity.recreateFragmentView() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container_layout)!!
        // Detaching and then attaching with commitNow destroys and rebuilds the view at once, so
        // the tests can check that the new view gets its adapter again.
        supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()
    }

    /**
     * Null when no dialog has been shown since the last ShadowDialog.reset.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun press(button: Int) {
        latestDialog()!!.getButton(button).performClick()
        idle()
    }

    /** Lets the web open https links, so that a store link without a store app falls back to it. */
    private fun browserOnly() {
        // With activity checking on, starting an intent that nothing handles, such as a market
        // link, throws ActivityNotFoundException.
        shadowOf(app).checkActivities(true)
        // A made-up component whose only filter accepts https VIEW intents.
        val browser = ComponentName("browser", "Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
    }

    @Test
    fun firstRunCopiesTheRecipesOnce() {
        start(MainActivity::class.java)
        // Chicken Salad rows come back in the order the recipes were stored.
        assertEquals(listOf("Chicken Caesar Salad", "Chicken Avocado Salad"), helper.getRowByType("Chicken Salad").map { (it as com.talretix.cakerecipes.saladrecipes.models.ListItem).name })
        // A second launch must not copy again, so each category still holds exactly two recipes.
        start(MainActivity::class.java)
        for (type in listOf("Chicken", "Beef", "Vegetable", "Fruit", "Fish", "Pasta")) {
            assertEquals(type, 2, helper.getRowByType("$type Salad").size)
        }
    }

    @Test
    fun homeShowsCategoriesBetweenAdRowsAndOpensOne() {
        val home = start(MainActivity::class.java)
        val rows = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Six categories plus ad rows at 0, 4 and 8 make nine items.
        assertEquals(9, rows.adapter!!.itemCount)
        for (ad in listOf(0, 4, 8)) {
            assertEquals(View.VISIBLE, rows.row(ad).findViewById<View>(R.id.ad_card_view).visibility)
        }
        // Categories fill positions 1 to 3 and 5 to 7, so position 6 is the fifth one, Fish Salad.
        assertEquals("Fish Salad", rows.row(6).text(R.id.row_title))
        rows.row(6).performClick()
        val intent = started(home)
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        // The category name travels in the Title extra that ResultActivity reads.
        assertEquals("Fish Salad", intent.getStringExtra("Title"))

        // After the view is rebuilt, the list still has all nine items.
        home.recreateFragmentView()
        assertEquals(9, home.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun favoritesListsTheFavoriteRecipesOrShowsTheEmptyView() {
        // Kept as a controller so that the activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        home.choose(R.id.favorite)
        assertEquals("Favorite Recipes", home.supportActionBar!!.title)
        // With no favorites, the empty layout shows and the list is hidden.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.favoriteList).visibility)

        helper.setFavoriteById(3, true)
        // The flag was set straight in the database, so only a pause and resume lets the screen
        // reload the favorites.
        controller.pause().resume()
        idle()
        val rows = home.findViewById<RecyclerView>(R.id.favoriteList)
        // One favorite gives two items, with the recipe at position 1.
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals("Thai Beef Salad", rows.row(1).text(R.id.recipe_title))
        assertEquals(R.drawable.fav_icon, rows.row(1).imageId(R.id.fav_image))
        assertEquals(View.GONE, home.findViewById<View>(R.id.empty_layout).visibility)

        home.recreateFragmentView()
        // The rebuilt view shows the same two items again.
        assertEquals(2, home.findViewById<RecyclerView>(R.id.favoriteList).adapter!!.itemCount)
    }

    @Test
    fun aboutUsRowsOpenTheirStorePages() {
        val home = start(MainActivity::class.java)
        home.choose(R.id.about_us)
        assertEquals("About us", home.supportActionBar!!.title)
        // Each about-us row maps to the end of the store id it should open.
        val rows = mapOf(R.id.salad_recipe to "saladrecipes", R.id.diet_recipe to "dietrecpie", R.id.juice_recipe to "juicerecipes",
                R.id.chicken_recipe to "chickenrecipes", R.id.icecream_recipe to "icecreamrecipes")
        for ((row, app) in rows) {
            home.findViewById<View>(row).performClick()
            // Before browserOnly, Robolectric records any intent, so each row's market link is
            // seen as it is.
            assertEquals("market://details?id=com.samplestudio.$app", started(home).dataString)
        }
        browserOnly()
        // The market link now cannot resolve, so the row falls back to the https store page.
        home.findViewById<View>(R.id.juice_recipe).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.samplestudio.juicerecipes", started(home).dataString)
    }

    @Test
    fun drawerOpensStorePagesAndAsksBeforeExit() {
        val home = start(MainActivity::class.java)
        home.choose(R.id.rate)
        // Rate opens this app's own store page, with the same https fallback checked below.
        assertEquals("market://details?id=${app.packageName}", started(home).dataString)
        home.choose(R.id.more_apps)
        assertEquals("market://developer?id=Example+Studio", started(home).dataString)
        browserOnly()
        home.choose(R.id.rate)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", started(home).dataString)
        home.choose(R.id.more_apps)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", started(home).dataString)

        home.choose(R.id.exit)
        // The negative button keeps the activity open, and the positive one then finishes it.
        press(BUTTON_NEGATIVE)
        assertFalse(home.isFinishing)
        home.choose(R.id.exit)
        press(BUTTON_POSITIVE)
        assertTrue(home.isFinishing)
    }

    @Test
    fun backExitsOnlyWhenPressedTwiceQuickly() {
        val home = start(MainActivity::class.java)
        // The first back press only shows a toast; a second press right after finishes the
        // activity.
        home.onBackPressed()
        assertEquals("Press again for Exit", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun ratePromptWaitsFourDaysAndEachButtonDoesWhatItSays() {
        start(MainActivity::class.java)
        // Right after the first launch the day condition is not met, so no prompt appears.
        assertNull(latestDialog())

        val prompt = app.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE)
        // Back-dates the first launch by four days so that the next launch meets the day
        // condition.
        prompt.edit().putLong("first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit()
        start(MainActivity::class.java)
        // Later stores nothing, so the next launch shows the prompt again.
        press(BUTTON_NEUTRAL)

        // Reset so that latestDialog only sees dialogs from the next launch.
        ShadowDialog.reset()
        val home = start(MainActivity::class.java)
        // Rate now sets never_ask and opens the store page.
        press(BUTTON_POSITIVE)
        assertEquals("market://details?id=${app.packageName}", started(home).dataString)

        ShadowDialog.reset()
        start(MainActivity::class.java)
        // The never_ask flag keeps the prompt from showing.
        assertNull(latestDialog())

        // Removing the flag makes the prompt eligible again.
        prompt.edit().remove("never_ask").commit()
        start(MainActivity::class.java)
        // No, thanks sets never_ask too, so the next launch shows nothing.
        press(BUTTON_NEGATIVE)
        ShadowDialog.reset()
        start(MainActivity::class.java)
        assertNull(latestDialog())
    }
}

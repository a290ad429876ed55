/*
 * Checks the recipe list, the details screen and sharing, and the ad rows and interstitial
 * requests around them. A @Before start of MainActivity copies the bundled recipes first, so the
 * ids and names used here line up with that data. recipeList and details open screens through the
 * Title and ID extras. Interstitial requests are counted from log lines under the Ads tag, which
 * each ad load writes with its unit id at the end. Going offline is done by clearing the active
 * network, which the connection check reads as no connection.
 */
package com.talretix.cakerecipes.saladrecipes

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talretix.cakerecipes.saladrecipes.activities.DetailsActivity
import com.talretix.cakerecipes.saladrecipes.activities.MainActivity
import com.talretix.cakerecipes.saladrecipes.activities.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class RecipeScreensTest : AppTest() {

    @Before
    fun copyRecipes() {
        start(MainActivity::class.java)
    }

    private fun recipeList(title: String) =
            start(ResultActivity::class.java, Intent(app, ResultActivity::class.java).putExtra("Title", title))

    private fun details(id: Int) = start(DetailsActivity::class.java, Intent(app, DetailsActivity::class.java).putExtra("ID", id))

    /**
     * Each load's log message ends with its ad unit id, so only units whose id ends in "
     * interstitial" are counted.
     */
    private fun interstitialRequests() = ShadowLog.getLogsForTag("Ads").count { it.msg.endsWith(" interstitial") }

    @Test
    fun recipeListShowsTheCategoryAndOpensARecipe() {
        val list = recipeList("Fruit Salad")
        assertEquals("Fruit Salad", list.supportActionBar!!.title)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Two fruit recipes plus one ad row at position 0 make three items.
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals(View.VISIBLE, rows.row(0).findViewById<View>(R.id.ad_card_view).visibility)
        val row = rows.row(2)
        assertEquals("Watermelon Feta Salad", row.text(R.id.recipe_title))
        // The info line is built as the time in minutes followed by the serve count.
        assertEquals("10 minutes, for 4", row.text(R.id.recipe_info))
        assertEquals(R.drawable.not_fav_icon, row.imageId(R.id.fav_image))

        row.performClick()
        val intent = started(list)
        assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
        // The row sends its recipe id in the ID extra, and Watermelon Feta Salad is recipe 8.
        assertEquals(8, intent.getIntExtra("ID", -1))
        // The up button finishes the list screen.
        shadowOf(list).clickMenuItem(android.R.id.home)
        assertTrue(list.isFinishing)
    }

    @Test
    fun detailsShowTheRecipeAndTheFavoriteButtonTogglesIt() {
        // The decor view covers the whole window, so the snackbar can be found as well as the
        // layout.
        val screen = details(9).window.decorView
        assertEquals("Tuna Nicoise Salad", screen.text(R.id.recipe_name))
        assertEquals("Fish Salad", screen.text(R.id.recipe_type))
        // Time, serve and calories are shown as their numbers followed by fixed words.
        assertEquals("25 Minutes", screen.text(R.id.recipe_time))
        assertEquals("2 Serve", screen.text(R.id.recipe_serve))
        assertEquals("410 KCal", screen.text(R.id.recipe_calories))
        assertTrue(screen.text(R.id.recipe_ingredient).startsWith("1 can tuna, drained\n2 eggs"))
        assertTrue(screen.text(R.id.recipe_instruction).endsWith("Dress with the vinaigrette."))
        assertEquals(R.drawable.not_fav_icon, screen.imageId(R.id.favorite_button))

        // The first click sets the flag to 1 with the filled icon and the added message; the
        // second sets it back to 0 with the empty icon.
        for ((flag, icon, message) in listOf(Triple(1, R.drawable.fav_icon, "Added to favorite"), Triple(0, R.drawable.not_fav_icon, "Delete from favorite"))) {
            screen.findViewById<View>(R.id.favorite_button).performClick()
            idle()
            assertEquals(flag, helper.getFavoriteById(9))
            assertEquals(icon, screen.imageId(R.id.favorite_button))
            assertEquals(message, screen.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
        }
        // A new details screen reads the flag from the database, so the cleared state has been
        // stored.
        assertEquals(R.drawable.not_fav_icon, details(9).window.decorView.imageId(R.id.favorite_button))
    }

    @Test
    fun shareSendsTheRecipeText() {
        val screen = details(1)
        // Share wraps an ACTION_SEND text intent in a chooser.
        shadowOf(screen).clickMenuItem(R.id.details_activity_share)
        val chooser = started(screen)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // Each field has a label, and ingredients and instructions start on the line after their
        // labels.
        for (part in listOf("Recipe Name: Chicken Caesar Salad", "Take Time: 25", "Total Serve: For 2", "Calories: 420",
                        "Ingredient's: \n2 chicken breasts", "Instructions: \nGrill the chicken")) {
            assertTrue(part, text.contains(part))
        }
        // The text ends with this app's https store page after a blank line.
        assertTrue(text, text.endsWith("\n\nhttps://play.google.com/store/apps/details?id=${app.packageName}"))
    }

    @Test
    fun interstitialIsRequestedOnEveryThirdRecipeAndOnAddingAFavorite() {
        details(1)
        details(2)
        // The first two detail screens request no interstitial.
        assertEquals(0, interstitialRequests())
        val third = details(3)
        // The third opening requests one, so the count carries across separate DetailsActivity
        // instances.
        assertEquals(1, interstitialRequests())
        third.findViewById<View>(R.id.favorite_button).performClick()
        // Adding a favorite requests another interstitial, while removing it with the next click
        // does not.
        assertEquals(2, interstitialRequests())
        third.findViewById<View>(R.id.favorite_button).performClick()
        assertEquals(2, interstitialRequests())
    }

    @Test
    fun adRowsAndTheDetailsAdCollapseOffline() {
        // Nine recipes: ad rows at 0 and 8, every other row a recipe.
        for (n in 1..9) helper.addItems("Salad $n", "Test Salad", "https://example.com/$n.jpg", n, 1, 100, "greens", "toss")
        val online = recipeList("Test Salad").findViewById<RecyclerView>(R.id.recycler_view)
        // Nine recipes plus two ad rows make eleven items, so the ad at 8 pushes Salad 8 to
        // position 9 and Salad 9 to 10.
        assertEquals(11, online.adapter!!.itemCount)
        // Ad rows are found by the id of their root view.
        assertEquals(listOf(0, 8), (0 until 11).filter { online.row(it).id == R.id.ad_card_view })
        assertEquals(View.VISIBLE, online.row(8).visibility)
        assertEquals("Salad 8", online.row(9).text(R.id.recipe_title))
        // Online, the details screen adds one native ad view to its container.
        assertEquals(1, details(1).findViewById<android.view.ViewGroup>(R.id.details_native_ad).childCount)

        // With no active network, the connection check reports offline for every screen opened
        // after this.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = recipeList("Test Salad").findViewById<RecyclerView>(R.id.recycler_view)
        // Offline, ad rows collapse to GONE while recipe rows stay visible.
        assertEquals(View.GONE, offline.row(8).visibility)
        assertEquals(View.VISIBLE, offline.row(9).visibility)
        // The details ad container is hidden instead of filled.
        assertEquals(View.GONE, details(1).findViewById<View>(R.id.details_native_ad).visibility)
        val categories = start(MainActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        // On the home list the ad row at 4 collapses too, and the category at 5 stays.
        assertEquals(View.GONE, categories.row(4).visibility)
        assertEquals(View.VISIBLE, categories.row(5).visibility)
    }
}

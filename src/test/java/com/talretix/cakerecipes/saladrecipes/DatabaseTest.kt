/*
 * Checks the database helper and the JSON loader directly. Each test first starts MainActivity so
 * the bundled recipes are in the database, then uses recipe ids from that data. The tests cover
 * the favorites cursor that feeds FavoriteRecipeAdapter, whole-string lookups by type, placeholder
 * values for an unknown id, setting and clearing the favorite flag, and how Data.allData reads a
 * category JSON served from a temporary apk.
 */
package com.talretix.cakerecipes.saladrecipes

import android.content.ContextWrapper
import android.content.res.ApkAssets
import android.content.res.AssetManager
import android.widget.FrameLayout
import com.talretix.cakerecipes.saladrecipes.activities.MainActivity
import com.talretix.cakerecipes.saladrecipes.adapters.FavoriteRecipeAdapter
import com.talretix.cakerecipes.saladrecipes.databases.Data
import com.talretix.cakerecipes.saladrecipes.models.ListItem
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class DatabaseTest : AppTest() {

    /**
     * The helper's lists and allData both hold ListItem values, so each is cast before its name is
     * read.
     */
    private fun names(items: List<Any>) = items.map { (it as ListItem).name }

    @Test
    fun favoriteAdapterBindsTheFavoritesCursor() {
        start(MainActivity::class.java)
        // With only recipe 11 marked, the favorites cursor has exactly one row for the adapter to
        // bind.
        helper.setFavoriteById(11, true)
        val adapter = FavoriteRecipeAdapter(app, helper.searchByFavorites(), 0)
        assertEquals(1, adapter.count)
        val row = adapter.getView(0, null, FrameLayout(app))
        assertEquals("Italian Pasta Salad", row.text(R.id.recipe_title))
        // The info line joins the time and the serve count into one string.
        assertEquals("20 minutes, for 6", row.text(R.id.recipe_info))
        assertEquals(R.drawable.fav_icon, row.imageId(R.id.fav_image))
    }

    @Test
    fun lookupsMatchTheExactTypeAndGivePlaceholdersForAnUnknownId() {
        start(MainActivity::class.java)
        assertEquals(listOf("Greek Salad", "Coleslaw"), names(helper.getRowByType("Vegetable Salad")))
        // Matching is case-sensitive and on the whole type, so neither lower case nor a prefix
        // finds a row.
        assertEquals(0, helper.getRowByType("vegetable salad").size)
        assertEquals(0, helper.getRowByType("Vegetable").size)
        // The bundled data holds twelve recipes, two in each of six types, so the new row gets id
        // 13 and is listed after the existing two.
        assertEquals(13L, helper.addItems("Corn Salad", "Vegetable Salad", "https://example.com/corn.jpg", 10, 2, 120, "corn", "mix"))
        assertEquals(listOf("Greek Salad", "Coleslaw", "Corn Salad"), names(helper.getRowByType("Vegetable Salad")))

        // Id 99 does not exist, so each text getter returns a placeholder string.
        assertEquals("No Name Found", helper.getNameById(99))
        assertEquals("No Type Found", helper.getTypeById(99))
        assertEquals("No Image Url Found", helper.getImageUrlById(99))
        assertEquals("No Name Found", helper.getIngredientsById(99))
        // The numeric getters each return 0 for a missing id, so their sum checks all four at
        // once.
        assertEquals(0, helper.getTimeById(99) + helper.getServeById(99) + helper.getCalorieById(99) + helper.getFavoriteById(99))
    }

    @Test
    fun favoriteFlagIsSetAndClearedByIdOnly() {
        start(MainActivity::class.java)
        helper.setFavoriteById(4, true)
        helper.setFavoriteById(6, true)
        // An unknown id changes no row, so only recipes 4 and 6 come back as favorites.
        helper.setFavoriteById(99, true)
        assertEquals(listOf("Steak and Rocket Salad", "Coleslaw"), names(helper.favoriteRowList))
        // The favorites cursor and the favorites list must agree on the count.
        assertEquals(2, helper.searchByFavorites().count)
        assertEquals(1, helper.getFavoriteById(4))
        assertEquals(0, helper.getFavoriteById(5))
        // Clearing the flag on 4 leaves only 6 in the list.
        helper.setFavoriteById(4, false)
        assertEquals(listOf("Coleslaw"), names(helper.favoriteRowList))
        assertEquals(0, helper.getFavoriteById(4))
    }

    @Test
    fun dataSkipsMissingCategoriesAndStopsACategoryAtABadEntry() {
        fun recipe(name: String) = """{"name":"$name","type":"T","imageUrl":"u","time":"5","serve":1,"calories":2,"ingredients":"i","instructions":"s"}"""
        // The middle Chicken entry has a name and no other fields, so loading stops at it: First
        // is kept and After the bad one is dropped, while Fish still loads in full.
        val json = """{"Fish":[${recipe("Fish one")}],"Chicken":[${recipe("First")},{"name":"No numbers"},${recipe("After the bad one")}]}"""
        val apk = File.createTempFile("assets", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/salad_recipes.json"))
            it.write(json.toByteArray())
        }
        // The asset manager reads only the temporary apk, so allData sees this JSON and not the
        // bundled file.
        val assets = AssetManager().apply { setApkAssets(arrayOf(ApkAssets.loadFromPath(apk.path)), false) }
        val items = Data.allData(object : ContextWrapper(app) {
            override fun getAssets() = assets
        })
        // The other categories are absent from the JSON and are skipped without error; Chicken
        // comes back before Fish, so the loader walks categories in an order of its own, not the
        // JSON's key order.
        assertEquals(listOf("First", "Fish one"), names(items))
        // The time field is the string "5" in the JSON yet comes back as the number 5.
        assertEquals(5, items[0].time)
    }
}

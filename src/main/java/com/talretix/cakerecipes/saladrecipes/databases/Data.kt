/*
 * Builds the full recipe list from a bundled JSON asset by reading six named category arrays in a
 * fixed order and turning each entry into a ListItem. allData calls getRecipeItems once per
 * category, and each of those calls reads and parses the whole asset again through
 * loadJsonFromAssets. JSON errors are printed and swallowed, so a bad or missing category yields
 * fewer items instead of an exception.
 */
package com.talretix.cakerecipes.saladrecipes.databases

import android.content.Context
import com.talretix.cakerecipes.saladrecipes.models.ListItem
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset

//Local database reader
object Data {

    /**
     * The result lists Chicken, Beef, Vegetable, Fruit, Fish and then Pasta, and keeps each
     * category's JSON order inside it. For example, two chicken and three beef entries fill
     * indices 0–1 and 2–4.
     */
    fun allData(context: Context): ArrayList<ListItem> {
        val recipeItems = ArrayList<ListItem>()

        recipeItems.addAll(getRecipeItems(context, "Chicken"))
        recipeItems.addAll(getRecipeItems(context, "Beef"))
        recipeItems.addAll(getRecipeItems(context, "Vegetable"))
        recipeItems.addAll(getRecipeItems(context, "Fruit"))
        recipeItems.addAll(getRecipeItems(context, "Fish"))
        recipeItems.addAll(getRecipeItems(context, "Pasta"))

        return recipeItems
    }

    // Function to read a local Recipe Database and get the results.
    private fun getRecipeItems(context: Context, arrayName: String): ArrayList<ListItem> {
        val recipeItems = ArrayList<ListItem>()

        try {

            val obj = JSONObject(loadJsonFromAssets(context))
            // A missing category key throws JSONException here, which the catch turns into an
            // empty list for that category.
            val recipeArray = obj.getJSONArray(arrayName)

            for (i in 0 until recipeArray.length()) {
                val recipeObject = recipeArray.getJSONObject(i)

                // Every field is required. If, say, the third entry lacks calories, the first two
                // are kept and the rest of that array is dropped once the catch ends the loop.
                val recipeName = recipeObject.getString("name")
                val recipeType = recipeObject.getString("type")
                val recipeUrl = recipeObject.getString("imageUrl")
                val recipeTime = recipeObject.getInt("time")
                val recipeServe = recipeObject.getInt("serve")
                val recipeCalories = recipeObject.getInt("calories")
                val recipeIngredient = recipeObject.getString("ingredients")
                val recipeInstruction = recipeObject.getString("instructions")

                // Arguments go in the constructor's positional order, three integers and then five
                // strings, so swapping two same-typed fields would still compile but mislabel the
                // data.
                val recipe = ListItem(
                    recipeTime, recipeServe, recipeCalories,
                    recipeName, recipeType, recipeUrl, recipeIngredient, recipeInstruction
                )

                recipeItems.add(recipe)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return recipeItems
    }

    // Reads the recipe JSON from the assets; returns null on failure
    private fun loadJsonFromAssets(context: Context): String? {
        val json: String?
        try {
            // Opening the recipes file
            val inputStream = context.assets.open("salad_recipes.json")
            // size of a file
            val size = inputStream.available()
            // Create buffer for the file
            val buffer = ByteArray(size)
            // Get data to buffer
            inputStream.read(buffer)
            // Close stream
            inputStream.close()
            // Convert the buffer into string.
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }

        return json
    }


}

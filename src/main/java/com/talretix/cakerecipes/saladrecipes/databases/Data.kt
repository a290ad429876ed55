package com.talretix.cakerecipes.saladrecipes.databases

import android.content.Context
import com.talretix.cakerecipes.saladrecipes.models.ListItem
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset

//Local database reader
object Data {

    /**
     * The call order sets the list order, grouped by category. A category whose array is missing
     * adds nothing, because its JSONException is caught below.
     */
    fun allData(context: Context): ArrayList<ListItem> {
        val productItems = ArrayList<ListItem>()

        productItems.addAll(getRecipeItems(context, "Chicken"))
        productItems.addAll(getRecipeItems(context, "Beef"))
        productItems.addAll(getRecipeItems(context, "Vegetable"))
        productItems.addAll(getRecipeItems(context, "Fruit"))
        productItems.addAll(getRecipeItems(context, "Fish"))
        productItems.addAll(getRecipeItems(context, "Pasta"))

        return productItems
    }

    // Function to read a local Recipe Database and get the results.
    private fun getRecipeItems(context: Context, arrayName: String): ArrayList<ListItem> {
        val productItems = ArrayList<ListItem>()

        try {

            // The whole asset is read and parsed again for each category, six times per allData
            // call.
            val obj = JSONObject(loadJsonFromAssets(context))
            val page1 = obj.getJSONArray(arrayName)

            // A missing key or a non-numeric value ends this category early. Items added before
            // the bad entry are still returned.
            for (i in 0 until page1.length()) {
                val jObject = page1.getJSONObject(i)
                val recipeName: String
                val recipeType: String
                val recipeUrl: String
                val recipeTime: Int
                val recipeServe: Int
                val recipeCaloris: Int
                val recipeIngredient: String
                val recipeInstruction: String

                recipeName = jObject.getString("name")
                recipeType = jObject.getString("type")
                recipeUrl = jObject.getString("imageUrl")
                // getInt also accepts numeric strings, such as "20".
                recipeTime = jObject.getInt("time")
                recipeServe = jObject.getInt("serve")
                recipeCaloris = jObject.getInt("calories")
                recipeIngredient = jObject.getString("ingredients")
                recipeInstruction = jObject.getString("instructions")

                val product = ListItem(
                    recipeTime, recipeServe, recipeCaloris,
                    recipeName, recipeType, recipeUrl, recipeIngredient, recipeInstruction
                )

                productItems.add(product)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return productItems
    }

    // Reads the recipe JSON from the assets; returns null on failure
    private fun loadJsonFromAssets(context: Context): String? {
        val json: String?
        try {
            // Opening the recipes file
            val `is` = context.assets.open("salad_recipes.json")
            // size of a file
            val size = `is`.available()
            // Create buffer for the file
            val buffer = ByteArray(size)
            // Get data to buffer
            `is`.read(buffer)
            // Close stream
            `is`.close()
            // Convert the buffer into string.
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: Exception) {
            // Any read failure becomes null rather than an exception.
            ex.printStackTrace()
            return null
        }

        return json
    }


}

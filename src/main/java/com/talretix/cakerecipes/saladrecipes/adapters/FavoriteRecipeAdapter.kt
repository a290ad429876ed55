/*
 * Fills a ListView from a database Cursor, one row per cursor row. newView inflates the
 * result_custom_layout row, and bindView copies the name, time and serving columns into its text
 * views. It hands the image URL column to PicassoClients.downloadImage and asks DatabaseHelper
 * whether the row's id is a favorite to choose the heart icon. The helper is fetched once at
 * construction and reused for every bind.
 */
package com.talretix.cakerecipes.saladrecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView

import com.talretix.cakerecipes.saladrecipes.R
import com.talretix.cakerecipes.saladrecipes.databases.DatabaseHelper
import com.talretix.cakerecipes.saladrecipes.utils.PicassoClients

class FavoriteRecipeAdapter(context: Context, c: Cursor, flags: Int) : CursorAdapter(context, c, flags) {

    /**
     * Obtained through DatabaseHelper.getInstance so each bind reuses it.
     */
    private val helper: DatabaseHelper

    init {
        this.helper = DatabaseHelper.getInstance(context)
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        /*Inflate the custom layout which will be used in the ListView*/
        return LayoutInflater.from(parent.context).inflate(R.layout.result_custom_layout, parent, false)
    }

    /**
     * Suppresses the lint warning about building displayed text by concatenating an English
     * literal.
     */
    @SuppressLint("SetTextI18n")
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        /*find the views inside the ListView in the result custom layout*/
        val title = view.findViewById(R.id.recipe_title) as TextView
        val info = view.findViewById(R.id.recipe_info) as TextView
        val image = view.findViewById(R.id.main_image) as ImageView
        val favIcon = view.findViewById(R.id.fav_image) as ImageView
        title.text = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COL_NAME))
        // For example, a time of "20" and a serve of "4" display as "20 minutes, for 4".
        info.text = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COL_TIME)) + " minutes, for " +
                cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COL_SERVE))
        PicassoClients.downloadImage(context, cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COL_IMAGE_URL)), image)
        /*Set a fav icon for the recipes that are available in favorite table*/
        if (helper.getFavoriteById(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.COL_ID))) == 0) {
            favIcon.setImageResource(R.drawable.not_fav_icon)
        } else {
            favIcon.setImageResource(R.drawable.fav_icon)
        }
    }

    /**
     * The count is read from whichever cursor the adapter currently holds.
     */
    override fun getCount(): Int {
        return cursor.count
    }
}
